/*
 * Shows the current channel's name and number with the titles of its first two programs. refresh
 * hides the view when the channel or its name or program id is blank. Otherwise it uses the cached
 * program list when there is one, or shows placeholder titles and starts a background fetch of
 * today's list. The fetch reports to a CallbackAdapter built on this view, and applyPrograms and
 * setPrograms fill the two title lines.
 */
package com.ralredor.fasttv.ui;

import app.core.ChannelManager;
import app.core.CallbackAdapter;
import app.core.PluginBridge;
import app.core.PlayState;
import app.core.ProgramCache;
import app.core.ProgramListener;
import app.core.ProgramRepository;
import app.core.TimeProvider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralredor.fasttv.R;
import com.ralredor.fasttv.entity.ContentEntity;
import com.ralredor.uicompat.scale.ScaleRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayBillView extends ScaleRelativeLayout {
    public TextView nameView;
    public TextView timeView;
    public MarqueeTextView firstProgramView;
    public MarqueeTextView secondProgramView;

    public PlayBillView(Context context) {
        this(context, null);
    }

    public PlayBillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayBillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = LayoutInflater.from(context).inflate(R.layout.view_playbill, this, true);
        nameView = root.findViewById(R.id.tv_name);
        timeView = root.findViewById(R.id.tv_time);
        firstProgramView = root.findViewById(R.id.tv_first_program);
        secondProgramView = root.findViewById(R.id.tv_second_program);
    }

    public void refresh() {
        PlayState.Program program = ChannelManager.getInstance().currentChannel;
        if (program == null || PluginBridge.isBlank(program.getName()) || PluginBridge.isBlank(program.getProgramId())) {
            setVisibility(GONE);
            return;
        }
        nameView.setText(program.getName());
        // The number is written into timeView as text.
        timeView.setText(String.valueOf(program.number));
        String programId = program.getProgramId();
        List<ContentEntity> programs = ProgramCache.getPrograms(programId);
        if (programs == null) {
            // Until a result arrives, both title lines show the fetching placeholder.
            setPrograms(null);
            CallbackAdapter adapter = new CallbackAdapter(this);
            if (PluginBridge.isBlank(programId)) {
                adapter.onResult(null);
            } else {
                List<ContentEntity> cachedPrograms = ProgramCache.getPrograms(programId);
                // An empty cached list counts as missing and goes on to the fetch.
                if (cachedPrograms != null && !cachedPrograms.isEmpty()) {
                    adapter.onResult(cachedPrograms);
                } else {
                    // Fetch today's program list in the background
                    ProgramRepository repository = ProgramRepository.instance;
                    // The day comes from TimeProvider rather than the system clock, formatted as
                    // eight digits of year, month and day.
                    String date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(TimeProvider.instance.currentTimeMillis()));
                    ProgramListener listener = new ProgramListener(programId, adapter);
                    // FetchTask is an inner class of the repository instance and runs on the
                    // shared executor, and the listener receives the result for this program id.
                    ProgramRepository.executor.execute(repository.new FetchTask(programId, date, listener));
                }
            }
        } else {
            // Cached entries are reduced to their names before being shown.
            setPrograms(ProgramCache.toNames(programs));
        }
        // The view is shown even while a fetch is still pending.
        setVisibility(VISIBLE);
    }

    /**
     * Static entry point that lets a caller holding only the view set its titles.
     */
    public static void applyPrograms(PlayBillView view, List<String> programs) {
        view.setPrograms(programs);
    }

    /**
     * Both lines start with the fetching placeholder, and a null or empty list keeps both. A list
     * of one item, such as ["News"], fills only the first line, and only the first two items are
     * ever used.
     */
    public final void setPrograms(List<String> programs) {
        String defaultPrograms = getResources().getString(R.string.play_bill_program_fetch);
        String firstProgram = getResources().getString(R.string.play_bill_first_program, defaultPrograms);
        String secondProgram = getResources().getString(R.string.play_bill_second_program, defaultPrograms);
        if (programs != null && !programs.isEmpty()) {
            firstProgram = getResources().getString(R.string.play_bill_first_program, programs.get(0));
            if (programs.size() > 1) {
                secondProgram = getResources().getString(R.string.play_bill_second_program, programs.get(1));
            }
        }
        firstProgramView.setText(firstProgram);
        secondProgramView.setText(secondProgram);
    }
}
