// Stand-in for com.cheng.channel.ChannelView (ChannelView library, not served): channel plates you can edit.
package com.cheng.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows plates of channels, the first one being "my" channels. A tap on a channel of another plate
 * moves it into "my" channels. "编辑" on the first plate starts editing: then a tap on one of "my"
 * channels past the fixed ones moves it back to the plate it belongs to; "完成" ends editing. Outside
 * editing, a tap on one of "my" channels is reported as a click.
 */
public class ChannelView extends ScrollView {

    public interface OnChannelListener {
        void channelItemClick(int position, Channel channel);

        void channelEditFinish(List<Channel> channelList);

        void channelEditStart();
    }

    private static final int COLUMNS = 4;
    private final LinearLayout content;
    private final List<String> plateNames = new ArrayList<>();
    private final List<List<Channel>> plates = new ArrayList<>();
    private int fixedCount;
    private boolean editing;
    private boolean changed;
    private OnChannelListener listener;

    public ChannelView(Context context) {
        this(context, null);
    }

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        content.setPadding(pad, pad, pad, pad);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** The first fixedCount of "my" channels can neither be removed nor moved. */
    public void setChannelFixedCount(int fixedCount) {
        this.fixedCount = fixedCount;
    }

    public void addPlate(String plateName, List<Channel> channels) {
        plateNames.add(plateName);
        plates.add(new ArrayList<>(channels));
    }

    /** Builds the views from the plates added so far. */
    public void inflateData() {
        changed = false;
        render();
    }

    public boolean isChange() {
        return changed;
    }

    public List<Channel> getMyChannel() {
        return plates.isEmpty() ? new ArrayList<>() : new ArrayList<>(plates.get(0));
    }

    public void setOnChannelListener(OnChannelListener listener) {
        this.listener = listener;
    }

    private void render() {
        content.removeAllViews();
        for (int p = 0; p < plates.size(); p++) {
            LinearLayout header = new LinearLayout(getContext());
            header.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = new TextView(getContext());
            title.setText(plateNames.get(p));
            title.setTextSize(16);
            header.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (p == 0) {
                TextView edit = new TextView(getContext());
                edit.setText(editing ? "完成" : "编辑");
                edit.setTextColor(Color.rgb(0x33, 0x99, 0xFF));
                edit.setPadding(dp(8), dp(4), dp(8), dp(4));
                edit.setOnClickListener(v -> toggleEditing());
                header.addView(edit);
            }
            header.setPadding(0, dp(8), 0, dp(8));
            content.addView(header);
            List<Channel> channels = plates.get(p);
            LinearLayout row = null;
            for (int i = 0; i < channels.size(); i++) {
                if (i % COLUMNS == 0) {
                    row = new LinearLayout(getContext());
                    row.setWeightSum(COLUMNS);
                    content.addView(row);
                }
                row.addView(channelView(p, i, channels.get(i)));
            }
        }
    }

    private TextView channelView(int plate, int index, Channel channel) {
        TextView view = new TextView(getContext());
        boolean fixed = plate == 0 && index < fixedCount;
        view.setText(plate == 0 && editing && !fixed ? channel.getChannelName() + " ×" : channel.getChannelName());
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setPadding(dp(4), dp(8), dp(4), dp(8));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setColor(fixed ? 0xFFDDDDDD : plate == 0 ? 0xFFE3F0FF : 0xFFF2F2F2);
        view.setBackground(background);
        view.setTextColor(Color.DKGRAY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        view.setLayoutParams(params);
        view.setOnClickListener(v -> onChannelClick(plate, index));
        return view;
    }

    private void onChannelClick(int plate, int index) {
        List<Channel> mine = plates.get(0);
        if (plate != 0) {
            mine.add(plates.get(plate).remove(index));
            changed = true;
        } else if (!editing) {
            if (listener != null) {
                listener.channelItemClick(index, mine.get(index));
            }
            return;
        } else if (index >= fixedCount && plates.size() > 1) {
            Channel channel = mine.remove(index);
            int target = channel.getChannelBelong() - 1;
            plates.get(target > 0 && target < plates.size() ? target : 1).add(channel);
            changed = true;
        }
        render();
    }

    private void toggleEditing() {
        editing = !editing;
        if (listener != null) {
            if (editing) {
                listener.channelEditStart();
            } else {
                listener.channelEditFinish(getMyChannel());
            }
        }
        render();
    }
}
