/*
 * Keeps counters in Preferences for one kind of task and reports them as a single LB_Summary
 * event. The record methods bump counters as results come in; report logs them all in count
 * buckets and then clears them.
 */
package app.process;

import analytics2.EventTracker;
import app.analytics3.Analytics;
import prefs.Preferences;

public class LbStatsReporter {

    /**
     * count the result code in the local stats
     */
    public static void recordResult(ResultCode resultCode) {
        // Skip codes also bump their own counter; any other code bumps none here.
        switch (resultCode) {
            case SKIP_FAMILY:
                Preferences.getInstance().increment("lb_stats_skip_self");
                break;
            case SKIP_RATE:
                Preferences.getInstance().increment("lb_stats_skip_rate");
                break;
            case SKIP_INSTALLED:
                Preferences.getInstance().increment("lb_stats_skip_installed");
                break;
            default:
                break;
        }

        // Every call, skip codes included, also counts as a success and a finish, so two skip_rate
        // results and one plain result leave succ at 3.
        Preferences.getInstance().increment("lb_stats_succ");
        Preferences.getInstance().increment("lb_stats_finish");
    }

    /**
     * report the local stats related to the lb
     */
    public static void report(String fromSource) {

        // The first call only creates the report counter at 0 and logs nothing; counters recorded
        // so far are reported on the next call.
        if (!Preferences.getInstance().contains("lb_stats_report_count")) {
            Preferences.getInstance().putInt("lb_stats_report_count", 0);
            return;
        }
        int statsCount = Preferences.getInstance().increment("lb_stats_report_count");

        int start = Preferences.getInstance().getInt("lb_stats_start");
        int skipRate = Preferences.getInstance().getInt("lb_stats_skip_rate");
        int skipFamily = Preferences.getInstance().getInt("lb_stats_skip_self");
        int skipInstalled = Preferences.getInstance().getInt("lb_stats_skip_installed");
        int succ = Preferences.getInstance().getInt("lb_stats_succ");
        int finished = Preferences.getInstance().getInt("lb_stats_finish");
        int failed = Preferences.getInstance().getInt("lb_stats_failed");
        int observer = Preferences.getInstance().getInt("lb_stats_sticker_observer");

        // Keys lose their lb_stats_ prefix, so lb_stats_skip_rate is sent as skip_rate; each value
        // goes through formatCountBucket rather than as a raw count.
        EventTracker.logEventWithParams("LB_Summary", Analytics.newParams()
                .put("portal", fromSource)
                .put(stripPrefix("lb_stats_report_count"), Analytics.formatCountBucket(statsCount))
                .put(stripPrefix("lb_stats_start"), Analytics.formatCountBucket(start))
                .put(stripPrefix("lb_stats_skip_rate"), Analytics.formatCountBucket(skipRate))
                .put(stripPrefix("lb_stats_skip_self"), Analytics.formatCountBucket(skipFamily))
                .put(stripPrefix("lb_stats_skip_installed"), Analytics.formatCountBucket(skipInstalled))
                .put(stripPrefix("lb_stats_succ"), Analytics.formatCountBucket(succ))
                .put(stripPrefix("lb_stats_finish"), Analytics.formatCountBucket(finished))
                .put(stripPrefix("lb_stats_failed"), Analytics.formatCountBucket(failed))
                .put(stripPrefix("lb_stats_sticker_observer"), Analytics.formatCountBucket(observer))
                .build());

        // Each counter starts over after a report; lb_stats_report_count is not removed, so it
        // keeps counting reports.
        Preferences.getInstance().remove("lb_stats_start");
        Preferences.getInstance().remove("lb_stats_skip_rate");
        Preferences.getInstance().remove("lb_stats_skip_self");
        Preferences.getInstance().remove("lb_stats_skip_installed");
        Preferences.getInstance().remove("lb_stats_succ");
        Preferences.getInstance().remove("lb_stats_failed");
        Preferences.getInstance().remove("lb_stats_finish");
        Preferences.getInstance().remove("lb_stats_sticker_observer");
    }

    public static void recordFailed() {
        Preferences.getInstance().increment("lb_stats_failed");
    }

    public static void recordStart() {
        Preferences.getInstance().increment("lb_stats_start");
    }

    public static void recordStickerObserver() {
        Preferences.getInstance().increment("lb_stats_sticker_observer");
    }

    /**
     * Replaces every occurrence of the prefix, not just a leading one.
     */
    private static String stripPrefix(String key) {
        return key.replace("lb_stats_", "");
    }
}
