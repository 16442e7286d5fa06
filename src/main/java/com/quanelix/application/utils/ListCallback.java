/*
 * Single-method callback that delivers a list of Profile objects once ready.
 */
package com.quanelix.application.utils;

import com.quanelix.application.beans.Profile;

import java.util.ArrayList;

/** @noinspection ALL*/public interface ListCallback {
    void onListReady(ArrayList<Profile> list);
}
