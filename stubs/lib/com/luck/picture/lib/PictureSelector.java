// Stand-in for com.luck.picture.lib.PictureSelector (PictureSelector 2.x), which no registry serves
// here: picking goes through Android's pick intent, started for a result by the calling activity.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** The last pick started, whose settings turn its result into LocalMedia. */
    private static PictureSelectionModel sLastRequest;

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * Starts setting up a pick from the gallery; images are the only type the app asks for.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        // The mime type is ignored here, unlike PictureSelector, where it chooses which media to
        // show.
        return new PictureSelectionModel(mActivity);
    }

    static void setLastRequest(PictureSelectionModel request) {
        sLastRequest = request;
    }

    /**
     * The picked files in the result intent of the last pick: the files kept from selectionMedia
     * when several may be picked, then each picked one, up to maxSelectNum, copied to a file where
     * the picker answered with content, and compressed where asked.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (sLastRequest == null) {
            return new ArrayList<>();
        }
        return sLastRequest.obtainResult(data);
    }
}
