/*
 * Holds one target object and forwards to it in two roles: as an Rx ObservableOnSubscribe it casts
 * the target to PictureSelectActivity and runs its media load, and as a ResultCallback it passes
 * results to StkResFileGetter with the target as callback. The constructor used decides the
 * target's type, and each role casts to its own type, so a target of any other type fails with
 * ClassCastException there.
 */
package com.valtaza.picselect.activity;

import com.blankj.utilcode.util.y;
import com.valtaza.translator.TranslateFragment;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import stark.common.api.StkResFileGetter;
import stark.common.base.ResultCallback;

public final class ResultDispatcher implements ObservableOnSubscribe, y.a, ResultCallback {
    public final Object target;

    public ResultDispatcher(PictureSelectActivity activity) {
        this.target = activity;
    }

    public ResultDispatcher(TranslateFragment fragment) {
        this.target = fragment;
    }

    public ResultDispatcher(ResultCallback callback) {
        this.target = callback;
    }

    @Override
    public final void onResult(boolean success, String msg, Object data) {
        // The data object is cast to String before being passed on.
        StkResFileGetter.deliverResult((ResultCallback) this.target, success, msg, (String) data);
    }

    @Override
    public final void subscribe(ObservableEmitter observableEmitter) throws Exception {
        PictureSelectActivity.loadMediaEntities((PictureSelectActivity) this.target, observableEmitter);
    }
}
