/*
 * Shows the print jobs from the system PrintManager in a plain ListView, one row per job, each row
 * holding the job rendered as JSON text. The job list is read once in onCreate, and nothing here
 * reloads it afterwards. createView builds each row in code, and bindView fills it, finding the
 * label through the view holder stored as the row's tag.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.reflect.ViewBuilder;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ItemAdapter;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.utils.AppUtils;

import java.util.List;

import my.org.json.JSONException;

public class PrintJobsActivity extends MdActivityStyled {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context context = getContext();

        ListView listView = new ListView(context);
        ViewBuilder.wrap(listView);
        setContentView(listView);

        ItemAdapter adapter = new ItemAdapter(context) {
            @Override
            protected View createView(Context context,
                                      Object item, int position, ViewGroup parent) {
                final PrintJobViewHolder holder = new PrintJobViewHolder();

                LinearLayout layout = new LinearLayout(context);
                ViewBuilder vb = ViewBuilder.wrap(layout).setOrientation2(LinearLayout.VERTICAL);

                TextView label = new TextView(context);
                holder.label = label;

                ViewBuilder.addChildView(vb, label).fillWidthWrapHeightDefault().setSingleLine(false);

                LinearLayout line = new LinearLayout(context);
                // A width of -1 is MATCH_PARENT, so the separator spans the full row under the
                // label.
                ViewBuilder.addChildView(vb, line).setWidth(-1).setHeightPx(AppUtils.countD).setBackgroundColor(-1135975);

                // bindView depends on this tag to find the label; a view that was not built here
                // would fail the cast.
                AndroidUtils.setTag(vb.getView(), holder);

                return vb.getView();
            }

            @Override
            protected void bindView(View view, Object item, int position) {
                PrintJobViewHolder holder = (PrintJobViewHolder) AndroidUtils.getViewTag(view);

                PrintJob job = (PrintJob) item;
                my.org.json.h json = AppUtils.toJson(job, true);
                try {
                    holder.label.setText(json.Y(2));
                } catch (JSONException e) {
                    // A JSON failure is rethrown unchecked and propagates out of bindView.
                    throw new RuntimeException(e);
                }
            }
        };

        listView.setAdapter(adapter);

        PrintManager printManager = AppUtils.getPrintManager(getContext());
        List<PrintJob> jobs = printManager.getPrintJobs();

        adapter.setItems(jobs);
    }

    private static class PrintJobViewHolder {
        protected TextView label;
    }
}
