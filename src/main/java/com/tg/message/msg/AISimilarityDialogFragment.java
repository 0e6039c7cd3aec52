package com.tg.message.msg;

import com.tg.app.fragment.BlurDialogFragment;

/** Asks for the right name of what the AI recognised in a message, over the dimmed screen. */
public class AISimilarityDialogFragment extends BlurDialogFragment {
    public static AISimilarityDialogFragment newInstance() {
        return new AISimilarityDialogFragment();
    }
}
