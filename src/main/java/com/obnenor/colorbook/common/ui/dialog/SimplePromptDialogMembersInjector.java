/*
 * The dialog's presenter field is set by the static method; the MembersInjector entry point
 * refuses.
 */
package com.obnenor.colorbook.common.ui.dialog;

import com.obnenor.colorbook.common.ui.BasePresenter;
import com.obnenor.colorbook.common.ui.BaseView;

import dagger.MembersInjector;

public final class SimplePromptDialogMembersInjector implements MembersInjector<SimplePromptDialog> {

    @Override
    public void injectMembers(SimplePromptDialog instance) {
        // Only the static inject method is supported.
        throw new UnsupportedOperationException();
    }

    public static void injectPresenter(SimplePromptDialog instance, BasePresenter<BaseView> presenter) {
        // Only a BasePresenter typed for BaseView fits here. It is written straight into the
        // field, so a null is kept.
        instance.presenter = presenter;
    }
}
