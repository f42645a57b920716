/*
 * Walks an activity's view tree as a person sees it, so tests can read the screen's text and click
 * buttons by their label. It collects, depth-first, every TextView that is VISIBLE and whose
 * ancestors are all VISIBLE. Buttons count because they are TextViews. tap clicks the first exact
 * match and fails with the visible texts when there is none.
 */
package com.cyrimex.isaacleeboxi.typinggame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

//what a screen shows a person: its visible texts, and its buttons to tap by their word
class Screen {
    static List<TextView> shown(View view) {
        List<TextView> shown = new ArrayList<>();
        // An INVISIBLE or GONE view cuts off its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return shown;
        if (view instanceof TextView) shown.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown;
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView view : shown(activity.getWindow().getDecorView())) texts.add(view.getText().toString());
        return texts;
    }

    static void tap(Activity activity, String word) {
        for (TextView view : shown(activity.getWindow().getDecorView())) {
            // The match is the exact whole text, and the first in tree order wins.
            if (view.getText().toString().equals(word)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + word + " on screen: " + texts(activity));
    }
}
