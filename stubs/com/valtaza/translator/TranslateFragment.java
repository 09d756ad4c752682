// Stand-in for com.valtaza.translator.TranslateFragment (the maker's private translator library,
// not published): named by the app only as a constructor parameter type
// (com.valtaza.picselect.activity.ResultDispatcher); a plain, empty Fragment.
package com.valtaza.translator;

import androidx.fragment.app.Fragment;

public class TranslateFragment extends Fragment {
}
