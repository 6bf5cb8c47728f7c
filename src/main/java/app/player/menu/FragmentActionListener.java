/*
 * One click listener is shared by two fragment kinds and switches on type. Type 0 casts the
 * fragment to SettingChoiceFragment and runs its empty action. Any other type casts it to
 * SettingFragment and reports the subtitle-track item. A type that does not match the fragment's
 * actual class fails with ClassCastException when clicked.
 */
package app.player.menu;

import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

public final class FragmentActionListener implements View.OnClickListener {
    public final int type;
    public final Fragment fragment;

    public FragmentActionListener(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Fragment fragment = this.fragment;
        switch (type) {
            case 0: {
                ((Function0) ((SettingChoiceFragment)fragment).getEmptyAction()).invoke();
                break;
            }
            default: {
                ((SettingFragment)fragment).getOnItemSelected().invoke(SettingFragment.SettingItem.SUBTITLE_TRACK);
            }
        }
    }
}
