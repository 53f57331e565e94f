package com.calmeren.picker.videoorphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calmeren.picker.videoorphoto.config.PictureSelectionConfig;
import com.calmeren.picker.videoorphoto.entity.LocalMedia;
import com.slow.motion.vmb.app.video.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The picker's grid: a thumbnail and the duration per video. A tap reports the video. Where the
 * config allows selection, a long press starts selecting mode, in which taps check and uncheck
 * videos until bindSelectImages(false) or new data ends it.
 */
public class PickerVideoImageGridAdapter extends RecyclerView.Adapter<PickerVideoImageGridAdapter.ViewHolder> {
    private final Context context;
    private final PictureSelectionConfig config;
    private final List<LocalMedia> images = new ArrayList<>();
    private final List<LocalMedia> selectImages = new ArrayList<>();
    private boolean isSelecting;
    private OnPhotoSelectChangedListener onPhotoSelectChangedListener;

    public PickerVideoImageGridAdapter(Context context, PictureSelectionConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setOnPhotoSelectChangedListener(OnPhotoSelectChangedListener onPhotoSelectChangedListener) {
        this.onPhotoSelectChangedListener = onPhotoSelectChangedListener;
    }

    /**
     * Shows these videos in place of the old ones and ends selecting mode; null shows none.
     */
    public void bindImagesData(List<LocalMedia> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        selectImages.clear();
        isSelecting = false;
        notifyDataSetChanged();
    }

    /**
     * true checks every video (in selecting mode, where the config allows selection); false
     * unchecks them all and ends selecting mode. The listener is not told.
     */
    public void bindSelectImages(boolean isCheck) {
        selectImages.clear();
        if (isCheck && isSelectable()) {
            isSelecting = true;
            selectImages.addAll(images);
        } else {
            isSelecting = false;
        }
        notifyDataSetChanged();
    }

    /**
     * A copy of the checked videos, in the order they were checked; empty when none.
     */
    public List<LocalMedia> getSelectedImages() {
        return new ArrayList<>(selectImages);
    }

    private boolean isSelectable() {
        return config != null && config.isSelectable;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.picker_item_grid_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LocalMedia media = images.get(position);
        Glide.with(context)
                .load(media.getPath())
                .centerCrop()
                .override(250)
                .into(holder.ivPicture);
        holder.tvDuration.setText(formatDuration(media.getDuration()));
        if (isSelecting) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.ivCheck.setImageResource(selectImages.contains(media)
                    ? R.drawable.picker_checked : R.drawable.picker_unchecked);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }
        // The position is read at click time, so it stays right after items move.
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            if (isSelecting) {
                toggle(index);
            } else if (onPhotoSelectChangedListener != null) {
                onPhotoSelectChangedListener.onPictureClick(images.get(index), index);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION || !isSelectable()) return false;
            if (isSelecting) {
                toggle(index);
                return true;
            }
            // Starts selecting mode with the pressed video checked.
            isSelecting = true;
            notifyDataSetChanged();
            if (onPhotoSelectChangedListener != null) {
                onPhotoSelectChangedListener.onLongClick();
            }
            toggle(index);
            return true;
        });
    }

    private void toggle(int position) {
        LocalMedia media = images.get(position);
        boolean isCheck = !selectImages.contains(media);
        if (isCheck) {
            selectImages.add(media);
        } else {
            selectImages.remove(media);
        }
        notifyItemChanged(position);
        if (onPhotoSelectChangedListener != null) {
            onPhotoSelectChangedListener.onItemChecked(position, media, isCheck);
            onPhotoSelectChangedListener.onChange(getSelectedImages());
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * mm:ss, or h:mm:ss from one hour up.
     */
    private static String formatDuration(long duration) {
        long seconds = duration / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPicture;
        final TextView tvDuration;
        final ImageView ivCheck;

        ViewHolder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.ivPicture);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            ivCheck = itemView.findViewById(R.id.ivCheck);
        }
    }

    public interface OnPhotoSelectChangedListener {
        void onTakePhoto();

        void onChange(List<LocalMedia> selectImages);

        void onPictureClick(LocalMedia media, int position);

        void onItemChecked(int position, LocalMedia image, boolean isCheck);

        void onLongClick();
    }
}
