// Stand-in for the banner carousel view (com.youth.banner 1.4 API), which no registry serves: a small
// carousel that shows its images one at a time through the given loader and moves on to the next
// every few seconds while auto-play runs.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final long DELAY_MS = 3000;

    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private ImageView imageView;
    private int current;
    /**
     * Starts false, so start() auto-plays only after startAutoPlay() has been called, unlike the
     * library's Banner, which auto-plays by default.
     */
    private boolean autoPlay;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!images.isEmpty()) {
                show((current + 1) % images.size());
            }
            postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    /**
     * This stub passes the XML attributes only to FrameLayout and reads none of the banner's own
     * attributes, which the library's Banner reads.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImages(List<?> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner start() {
        if (imageView == null && imageLoader != null) {
            imageView = imageLoader.createImageView(getContext());
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (!images.isEmpty()) {
            show(0);
        }
        if (autoPlay) {
            startAutoPlay();
        }
        return this;
    }

    public void startAutoPlay() {
        autoPlay = true;
        removeCallbacks(next);
        postDelayed(next, DELAY_MS);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        removeCallbacks(next);
    }

    private void show(int index) {
        current = index;
        if (imageLoader != null && imageView != null) {
            imageLoader.displayImage(getContext(), images.get(index), imageView);
        }
    }
}
