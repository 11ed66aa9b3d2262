// Stand-in for NodeMediaClient's NodePlayerView (cn.nodemedia, not served by any registry): instead of
// video it shows, as text, the URL its NodePlayer is playing.
package cn.nodemedia;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class NodePlayerView extends FrameLayout {

    public enum RenderType {
        SURFACEVIEW
    }

    public enum UIViewContentMode {
        ScaleToFill
    }

    private final TextView urlText;
    @Nullable
    private NodePlayer owner;
    @Nullable
    private String playingUrl;

    public NodePlayerView(Context context) {
        this(context, null);
    }

    public NodePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NodePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        urlText = new TextView(context);
        urlText.setTextColor(Color.WHITE);
        urlText.setGravity(Gravity.CENTER);
        addView(urlText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Accepted; text needs no render surface. */
    public void setRenderType(RenderType renderType) {
    }

    /** Accepted; text is not scaled. */
    public void setUIViewContentMode(UIViewContentMode mode) {
    }

    /** The URL being played into this view, or null when nothing plays. */
    @Nullable
    public String getPlayingUrl() {
        return playingUrl;
    }

    void show(NodePlayer player, @Nullable String url) {
        owner = player;
        playingUrl = url;
        urlText.setText(url);
    }

    void clear(NodePlayer player) {
        // A recycled view may already show another player's stream; only its own player clears it.
        if (owner != player) {
            return;
        }
        owner = null;
        playingUrl = null;
        urlText.setText(null);
    }
}
