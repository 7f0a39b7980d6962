/*
 * Shows a plain screen for one day's ranking. The day arrives as epoch milliseconds in the "date"
 * extra, and onCreate prints it as yyyy-MM-dd.
 */
package callara.client.android.petstar.ui.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.petstar.ui.PlainScreenActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DayRankActivity extends PlainScreenActivity {

    /**
     * A null activity is ignored, so callers do not have to check it first.
     */
    public static void launch(Activity activity, long date) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DayRankActivity.class);
        intent.putExtra("date", date);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 榜单按北京时间分天
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // When the extra is missing, the date is 0, which prints as 1970-01-01 because epoch 0 is
        // 08:00 that day in GMT+08:00.
        show("日榜", format.format(new Date(getIntent().getLongExtra("date", 0))) + " 的榜单");
    }
}
