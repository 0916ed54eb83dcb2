/*
 * Shows a list of AppItem rows in a RecyclerView, each with an icon, a name, a formatted size and
 * optionally a check mark. Whether the size is the cache size or the app size is chosen at
 * construction. In selection mode, binding hands each row the adapter's click listener. A tap
 * flips the row's tick at once, then the listener toggles the model's checked flag and rebinds
 * that position, so view and model agree. setSelectionMode and setHideAppSize change only rows
 * bound after the call.
 */
package com.xyz.clean.master.model.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.model.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AppItem> items;
    private boolean showCacheSize;
    private boolean selectionMode = false;

    /**
     * Stable ids are on, so getItemId must return a value that stays with an item across data
     * changes.
     */
    public AppListAdapter(boolean showCacheSize) {
        super();
        items = new ArrayList<>();
        this.showCacheSize = showCacheSize;
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppItem item = items.get(position);
        AppViewHolder vh = (AppViewHolder) holder;

        vh.setIcon(item.getIcon());
        vh.setName(item.getLabel());

        if (showCacheSize) {
            vh.setSize(item.getCacheSize());
        } else {
            // hideAppSize only applies in app-size mode. The size text is still set, but its view
            // is GONE.
            if (hideAppSize) {
                vh.hideSize();
            }
            vh.setSize(item.getAppSize());
        }
        // Check state and the click route are set only while selectionMode is on. A tap then
        // reaches clickListener, which updates the model. Otherwise the row hides its tick and
        // ignores taps.
        if (selectionMode) {
            vh.enableSelection();
            vh.setChecked(item.getChecked());
            vh.setListener(clickListener);
        } else {
            vh.disableSelection();
        }
    }

    @Override
    public long getItemId(int position) {
        AppItem item = items.get(position);
        // The id is the item object's hashCode, which AppItem inherits from Object, so it follows
        // the object and not its package name. A null entry maps to 0.
        return item != null ? item.hashCode() : 0;
    }

    @Override
    public int getItemCount() {
        // A null list passed to setItems reports zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * The list is kept by reference, not copied, so a later change by the caller appears only
     * after another notify call.
     */
    public void setItems(List<AppItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private boolean hideAppSize;

    public void setHideAppSize(boolean hideAppSize) {
        this.hideAppSize = hideAppSize;
    }

    /**
     * Holds a row's views and its own selectionEnabled flag, which the adapter sets on every bind.
     * Taps are ignored unless that flag is true.
     */
    private static class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private TextView nameView;
        private TextView sizeView;
        private ImageView checkView;
        private boolean selectionEnabled = false;
        private OnItemClickListener listener;

        AppViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.app_icon);
            nameView = itemView.findViewById(R.id.app_name);
            sizeView = itemView.findViewById(R.id.app_size);
            checkView = itemView.findViewById(R.id.iv_checked);
            itemView.setOnClickListener(this);
        }

        void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        void setIcon(Drawable icon) {
            iconView.setImageDrawable(icon);
        }

        void setName(String name) {
            nameView.setText(name);
        }

        void setSize(long size) {
            sizeView.setText(SizeFormatter.formatBytes(size));
        }

        void hideSize() {
            sizeView.setVisibility(View.GONE);
        }

        void enableSelection() {
            selectionEnabled = true;
        }

        /**
         * Turning selection off also hides the tick, so a recycled row shows no check left over
         * from its previous item.
         */
        void disableSelection() {
            selectionEnabled = false;
            checkView.setVisibility(View.INVISIBLE);
        }

        /**
         * Has an effect only after enableSelection, which is why onBindViewHolder calls
         * enableSelection first.
         */
        void setChecked(boolean checked) {
            if (selectionEnabled) {
                if (checked) {
                    checkView.setVisibility(View.VISIBLE);
                } else {
                    checkView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (!selectionEnabled) {
                return;
            }

            // The position is NO_POSITION while the row is being removed or before a layout pass,
            // and the tap is dropped then.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The tick flips immediately for feedback. notifyItemChanged in the listener then
            // rebinds it from the model's new checked state.
            if (checkView.getVisibility() == View.VISIBLE) {
                checkView.setVisibility(View.INVISIBLE);
            } else {
                checkView.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }

    /**
     * Handed to every row in selection mode. The size check drops a position past the end of the
     * current list, for example after setItems swapped in a shorter one.
     */
    private OnItemClickListener clickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (items != null && items.size() > position) {
                AppItem appItem = items.get(position);
                appItem.toggleChecked();
                notifyItemChanged(position);
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Sends no notification, so call setItems or a notify method afterwards to rebind the visible
     * rows.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }
}
