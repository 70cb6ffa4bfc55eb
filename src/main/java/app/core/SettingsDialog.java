/*
 * Shows two lists side by side: the current channel's stream sources from ChannelManager, and the
 * decoder choices. Clicking a source asks PluginBridge to switch streams and marks the source only
 * if the switch succeeds. Clicking a decoder stores it as the default and marks it. load refills
 * both lists from ChannelManager every time the dialog starts or is shown again, so the marks
 * follow the current channel.
 */
package app.core;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.leanback.widget.VerticalGridView;

import com.ralredor.fasttv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings on the screen's right: the playing channel's stream sources and the decoder.
 */
public class SettingsDialog extends HideableDialog {
    /** Decoder list order, the numbering of ChannelManager.getDecoderType. */
    public static final DecoderType[] DECODERS = {
            DecoderType.INTELLIGENT_DECODER, DecoderType.SYSTEM_DECODER, DecoderType.DSJ_HARDWARE, DecoderType.DSJ_SOFTWARE};

    public SelectableAdapter streamAdapter;
    public SelectableAdapter decoderAdapter;
    public VerticalGridView streamList;
    public VerticalGridView decoderList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_settings, container, false);
        streamList = view.findViewById(R.id.stream_list);
        decoderList = view.findViewById(R.id.decoder_list);
        streamAdapter = new SelectableAdapter(getContext());
        decoderAdapter = new SelectableAdapter(getContext());
        streamAdapter.holderStore.clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, ViewHolderBase.ListHolder holder, Object item) {
                // A negative result from changeStream leaves the previous source marked.
                if (PluginBridge.changeStream(position) >= 0) {
                    streamAdapter.setSelectedPosition(position);
                }
            }
        };
        decoderAdapter.holderStore.clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, ViewHolderBase.ListHolder holder, Object item) {
                // position indexes DECODERS, so the decoder_names array must list the decoders in
                // the same order.
                PluginBridge.setDefaultDecoder(DECODERS[position]);
                decoderAdapter.setSelectedPosition(position);
            }
        };
        // the rows take every D-pad key: RIGHT from a source goes to the decoders, LEFT from a decoder back
        streamAdapter.holderStore.edgeKeyListener = new OnEdgeKeyListener() {
            @Override
            public void onEdgeKey(View v, ViewHolderBase.ListHolder holder, int direction) {
                // Only direction 2 is handled; any other edge key leaves focus where it is.
                if (direction == 2) {
                    decoderList.requestFocus();
                }
            }
        };
        decoderAdapter.holderStore.edgeKeyListener = new OnEdgeKeyListener() {
            @Override
            public void onEdgeKey(View v, ViewHolderBase.ListHolder holder, int direction) {
                if (direction == 0) {
                    streamList.requestFocus();
                }
            }
        };
        streamList.setAdapter(streamAdapter);
        decoderList.setAdapter(decoderAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Gravity and size are set here, in onStart, once getDialog().getWindow() is available.
        window.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // after the dialog is shown, so the list can take the focus
        load();
    }

    @Override
    public void onShowAgain() {
        // Reloads on every reshow so the lists match the channel playing at that moment.
        load();
    }

    /** Lists the streams of the playing channel and the decoders, the ones in use selected. */
    public void load() {
        ChannelManager manager = ChannelManager.getInstance();
        List<String> names = new ArrayList<>();
        List<StreamInfo> streams = manager.getStreams();
        // getStreams may return null, which is treated like an empty list.
        if (streams != null) {
            for (StreamInfo stream : streams) {
                names.add(stream.name);
            }
        }
        streamAdapter.replaceAll(names);
        // A selection is made only when sources exist, so no position is marked in an empty list;
        // getStreamIndex gives the source in use.
        if (!names.isEmpty()) {
            streamAdapter.setSelectedPosition(manager.getStreamIndex());
        }
        decoderAdapter.replaceAll(Arrays.asList(getResources().getStringArray(R.array.decoder_names)));
        // getDecoderType's number is also an index into DECODERS; with no sources, focus goes to
        // the decoder list so the dialog still has a focused row.
        decoderAdapter.setSelectedPosition(manager.getDecoderType());
        (names.isEmpty() ? decoderList : streamList).requestFocus();
    }
}
