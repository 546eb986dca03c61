package com.torrera.Afragment;

import com.torrera.V4Fragment.Fragmentparent;

/**
 * Base of the game page's parts: the same lazily loaded page as the main screen's
 * {@link Fragmentparent}, named as the parts of {@link com.torrera.Game} expect it.
 */
public abstract class FragmentParent extends Fragmentparent {
}
