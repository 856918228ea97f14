/*
 * Turns two parallel lists, names and {latitude, longitude} pairs at the same index, into one-line
 * text rows. The label is worked out at bind time and handed back on tap, so the caller gets the
 * very text the row shows.
 */
package at.obteto.fakegps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

/**
 * Lists saved places, history or my positions alike: each row shows the name, or the coordinates
 * when the name is null, and a tap hands the place to the listener.
 */
public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.Holder> {
    public interface OnPositionClickListener {
        void onPositionClick(String label, double latitude, double longitude);
    }

    private final List<String> names;
    private final List<double[]> positions;
    private final OnPositionClickListener listener;

    public PositionAdapter(List<String> names, List<double[]> positions, OnPositionClickListener listener) {
        this.names = names;
        this.positions = positions;
        this.listener = listener;
    }

    /**
     * Locale.US keeps a dot as the decimal mark on every device; with six places, 47.0, 15.4
     * becomes "47.000000, 15.400000".
     */
    public static String coordinates(double latitude, double longitude) {
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        double[] latLng = positions.get(position);
        // Index 0 is latitude and 1 longitude, as MainActivity builds the arrays.
        String label = names.get(position) != null ? names.get(position) : coordinates(latLng[0], latLng[1]);
        ((TextView) holder.itemView).setText(label);
        holder.itemView.setOnClickListener(view -> listener.onPositionClick(label, latLng[0], latLng[1]));
    }

    @Override
    public int getItemCount() {
        // Counted from names, so positions must hold at least as many entries.
        return names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
