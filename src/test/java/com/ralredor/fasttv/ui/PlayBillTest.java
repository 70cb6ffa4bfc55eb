/*
 * Checks the programme bill's now-and-next lines, both after a real launch and on bills built
 * alone for a channel set as ChannelManager.currentChannel. Guides are held in ProgramCache by
 * programme id and fetched on ProgramRepository.executor, so tests that expect a fetch call
 * awaitFetches() before reading the views. reset() empties the cache so no guide leaks between
 * tests. Programme times are built around the current clock, so each fixture has an ended, a
 * current and a coming programme whatever the time.
 */
package com.ralredor.fasttv.ui;

import static com.ralredor.fasttv.TestSupport.await;
import static com.ralredor.fasttv.TestSupport.idle;
import static com.ralredor.fasttv.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.core.ChannelManager;
import app.core.PlayState;
import app.core.ProgramCache;
import app.core.ProgramRepository;

import com.ralredor.fasttv.R;
import com.ralredor.fasttv.TestSupport;
import com.ralredor.fasttv.entity.ContentEntity;
import com.ralredor.fasttv.main.LiveActivity;
import com.ralredor.fasttv.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The channel bill's programme guide: now and next, fetched from the guide endpoint and cached per programme id. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayBillTest {

    static {
        ApiServer.start();
    }

    /**
     * One hour in milliseconds, the unit of ContentEntity start and end times, which are compared
     * with System.currentTimeMillis().
     */
    private static final long HOUR = 3600000L;

    @Before
    public void reset() {
        TestSupport.reset();
        ProgramCache.programs.clear();
    }

    private static ContentEntity program(String name, long start, long end) {
        ContentEntity program = new ContentEntity();
        program.name = name;
        program.startTime = start;
        program.endTime = end;
        return program;
    }

    /** Lets the guide fetches queued so far finish and their results reach the view. */
    private static void awaitFetches() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The wait relies on the executor taking tasks in order, one at a time, so that everything
        // queued earlier has run once this marker runs; idle() afterwards runs the main-thread
        // work that applies the results.
        ProgramRepository.executor.execute(done::countDown);
        await(() -> done.getCount() == 0);
        idle();
    }

    private static String line(View view, int format, String name) {
        // Formats the bill's line resource with the name as its one argument, as the view is
        // expected to.
        return view.getResources().getString(format, name);
    }

    /** The bill of a channel, shown on a screen as refresh() leaves it. */
    private static PlayBillView bill(String programId) {
        PlayState.Channel channel = new PlayState.Channel();
        channel.name = "CCTV";
        channel.number = 2;
        channel.programId = programId;
        ChannelManager.currentChannel = channel;
        // A bare Activity hosts the view so it is attached to a window before refresh(), which
        // reads the currentChannel set above.
        PlayBillView bill = new PlayBillView(Robolectric.buildActivity(Activity.class).setup().get());
        ((Activity) bill.getContext()).setContentView(bill);
        bill.refresh();
        return bill;
    }

    @Test
    public void firstPlayShowsNowAndNextFromTheGuide() throws Exception {
        LiveActivity activity = start();
        // Waits for the launch to cache a guide for the channel being played, then for the fetch
        // tasks to deliver it to the bill.
        await(() -> ProgramCache.getPrograms(ChannelManager.playedChannel.getProgramId()) != null);
        awaitFetches();

        PlayBillView bill = activity.playBillView;
        List<ContentEntity> guide = ProgramCache.getPrograms(ChannelManager.playedChannel.getProgramId());
        long now = System.currentTimeMillis();
        int current = 0;
        // Steps to the first programme not yet ended, which must also have started.
        while (guide.get(current).endTime <= now) {
            current++;
        }
        assertTrue(guide.get(current).startTime <= now);
        assertEquals(View.VISIBLE, bill.getVisibility());
        assertEquals(ChannelManager.playedChannel.getName(), bill.nameView.getText().toString());
        assertEquals(line(bill, R.string.play_bill_first_program, guide.get(current).name),
                bill.firstProgramView.getText().toString());
        if (current + 1 < guide.size()) {
            assertEquals(line(bill, R.string.play_bill_second_program, guide.get(current + 1).name),
                    bill.secondProgramView.getText().toString());
        }
    }

    @Test
    public void nowAndNextAreTheProgrammesNotYetEnded() {
        long now = System.currentTimeMillis();
        List<ContentEntity> guide = Arrays.asList(program("Ended", now - 2 * HOUR, now - HOUR),
                program("Now", now - HOUR, now + HOUR), program("Next", now + HOUR, now + 2 * HOUR));

        // Ended stops at now - HOUR, which is not after now, so only Now and Next are named.
        assertEquals(Arrays.asList("Now", "Next"), ProgramCache.toNames(guide));
        // a cached guide whose programmes have all ended counts as none, so it is fetched again
        ProgramCache.putPrograms("cctv2", guide.subList(0, 1));
        assertNull(ProgramCache.getPrograms("cctv2"));
    }

    @Test
    public void aCachedGuideIsShownAtOnceAndAMissIsFetched() throws Exception {
        long now = System.currentTimeMillis();
        ProgramCache.putPrograms("cctv13", Arrays.asList(program("Cached now", now - HOUR, now + HOUR),
                program("Cached next", now + HOUR, now + 2 * HOUR)));

        // The cached hit fills the first line during refresh() itself, with no fetch; the second
        // line is checked only after the queued tasks have run.
        PlayBillView hit = bill("cctv13");
        assertEquals(line(hit, R.string.play_bill_first_program, "Cached now"), hit.firstProgramView.getText().toString());
        awaitFetches();
        assertEquals(line(hit, R.string.play_bill_second_program, "Cached next"), hit.secondProgramView.getText().toString());

        PlayBillView miss = bill("cctv2");
        // A miss shows the fetch placeholder in the first line until the fetch fills the cache;
        // the bill then shows the guide's first programme not yet ended.
        String fetching = miss.getResources().getString(R.string.play_bill_program_fetch);
        assertEquals(line(miss, R.string.play_bill_first_program, fetching), miss.firstProgramView.getText().toString());
        awaitFetches();
        assertNotNull(ProgramCache.getPrograms("cctv2"));
        assertEquals(line(miss, R.string.play_bill_first_program, ProgramCache.toNames(ProgramCache.getPrograms("cctv2")).get(0)),
                miss.firstProgramView.getText().toString());
    }
}
