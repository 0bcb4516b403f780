/*
 * Empty support-library Fragment subclass that VideoBrowseFragment extends; it adds no behavior of
 * its own.
 */
package cn.jalnotix.reward.ui.media;

import android.support.v4.app.Fragment;

public class BaseMediaFragment extends Fragment {
}
