// Stand-in for NodeMediaClient's NodePlayer (cn.nodemedia, not served by any registry). It decodes no
// stream and loads no native code: it keeps the input URL and whether it is playing, and its view shows
// that URL while playing.
package cn.nodemedia;

import android.content.Context;

import androidx.annotation.Nullable;

public class NodePlayer {

    @Nullable
    private NodePlayerView playerView;
    @Nullable
    private String inputUrl;
    private boolean playing;

    public NodePlayer(Context context) {
    }

    public void setPlayerView(NodePlayerView view) {
        if (playerView != null && playerView != view) {
            playerView.clear(this);
        }
        playerView = view;
        if (playing && view != null) {
            view.show(this, inputUrl);
        }
    }

    /** Accepted; there is no RTSP connection to apply it to. */
    public void setRtspTransport(String transport) {
    }

    public void setInputUrl(String url) {
        inputUrl = url;
    }

    /** Accepted; the URL text is what the view shows. */
    public void setVideoEnable(boolean enable) {
    }

    /** Accepted; nothing is buffered. */
    public void setBufferTime(int bufferTime) {
    }

    /** Accepted; nothing is buffered. */
    public void setMaxBufferTime(int maxBufferTime) {
    }

    public void start() {
        playing = true;
        if (playerView != null) {
            playerView.show(this, inputUrl);
        }
    }

    public void stop() {
        playing = false;
        if (playerView != null) {
            playerView.clear(this);
        }
    }

    public void release() {
        stop();
        playerView = null;
    }
}
