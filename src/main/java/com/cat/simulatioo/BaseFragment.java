package com.cat.simulatioo;

import androidx.fragment.app.Fragment;

/**
 * Base of the pages that show ads; gives them the app's DATE_ENDPOINT.
 */
public class BaseFragment extends Fragment {

    public static final int DATE_ENDPOINT = BaseClass.DATE_ENDPOINT;
}
