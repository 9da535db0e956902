/* Stand-in for the ijkplayer library of the live-video SDK (not served by any registry): its listeners. */
package tv.danmaku.ijk.media.player;

import java.util.List;

public interface IMediaPlayer {
    interface onGetVbrListListener {
        void setVbrList(List<String> vbrList, String curVbr);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnRequestUpdateTexture {
        void onRequestUpdateTexture();
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface onReportStatics {
        void reportHttpStatics(String link);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface onNotifyIsFreeStreamListener {
        void notifyIsFreeStream(int isFree);
    }
}
