// Stand-in for the adapter of com.loopeer.cardstack (library "CardStackView", not served from Maven
// Central; the app's code names it f_2): gives CardStackView its cards. Only the members the app uses:
//   getCards(list)  sets the cards and redraws the stack
//   d(position)     view type of a card            (to be overridden)
//   g(parent, type) creates a card's holder         (to be overridden)
//   i(item, pos, h) fills a card                    (to be overridden)
//   l()             the LayoutInflater of the context
package com.loopeer.cardstack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class f_2<T> {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<T> data = new ArrayList<>();
    private CardStackView view;

    public f_2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Replaces the cards and redraws the stack. */
    public void getCards(List<T> items) {
        data.clear();
        if (items != null) data.addAll(items);
        if (view != null) view.rebuild();
    }

    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater l() {
        return inflater;
    }

    public int d(int position) {
        return 0;
    }

    protected abstract CardStackView.i_2 g(ViewGroup parent, int viewType);

    public abstract void i(T item, int position, CardStackView.i_2 holder);

    void attach(CardStackView view) {
        this.view = view;
    }
}
