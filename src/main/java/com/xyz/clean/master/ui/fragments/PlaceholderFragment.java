/*
 * Adds nothing to LazyLoadFragment and behaves exactly like its base class.
 */
package com.xyz.clean.master.ui.fragments;

import com.xyz.clean.master.ui2.LazyLoadFragment;

public class PlaceholderFragment extends LazyLoadFragment {
}
