/*
 * Error screen for a stream that cannot play. refresh shows the current channel's name when there
 * is one and loads a fixed background image. It then draws a QR code for Urls.weixinUrl into a
 * pooled square bitmap. A failure while building the code is ignored and the rest of the screen is
 * still shown.
 */
package com.ralredor.fasttv.ui;

import app.core.ChannelManager;
import app.core.DisplayScaler;
import app.core.PluginBridge;
import app.core.PlayState;
import app.core.Urls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.ralredor.fasttv.R;
import com.ralredor.uicompat.scale.ScaleFrameLayout;

public class StreamInvalidView extends ScaleFrameLayout {
    public ImageView backgroundView;
    public ImageView codeImageView;
    public TextView nameView;

    public StreamInvalidView(Context context) {
        this(context, null);
    }

    public StreamInvalidView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamInvalidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View root = LayoutInflater.from(context).inflate(R.layout.view_stream_invalid, this, true);
        nameView = root.findViewById(R.id.tv_stream_name);
        backgroundView = root.findViewById(R.id.im_bg);
        codeImageView = root.findViewById(R.id.view_qrcode_im);
    }

    public void refresh() {
        PlayState.Program program = ChannelManager.getInstance().currentChannel;
        if (program == null || PluginBridge.isBlank(program.getName())) {
            // The name line is removed rather than left empty when the channel or its name is
            // missing.
            nameView.setVisibility(GONE);
        } else {
            nameView.setText(program.getName());
            nameView.setVisibility(VISIBLE);
        }
        PluginBridge.loadImage(getContext(), R.drawable.im_stream_invalid, backgroundView);

        // The px360 dimension, scaled for the display, sets both the code's width and height in
        // pixels.
        int size = DisplayScaler.getInstance().scaleSize((int) getResources().getDimension(R.dimen.px360));
        Context context = getContext();
        String url = Urls.weixinUrl;
        try {
            // Draw the QR code pixels into a pooled bitmap and show it
            int[] pixels = PluginBridge.encodeQrCode(url, size, 0);
            BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
            // The pool may hand back a reused bitmap; RGB_565 has no alpha channel, which a black
            // and white code does not need.
            Bitmap bitmap = bitmapPool.get(size, size, Bitmap.Config.RGB_565);
            if (!bitmap.isRecycled()) {
                bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
                Glide.with(context).load(bitmap).into(codeImageView);
            }
        } catch (Throwable e) {
        }
        // The screen becomes visible whether or not the code could be drawn.
        setVisibility(VISIBLE);
    }
}
