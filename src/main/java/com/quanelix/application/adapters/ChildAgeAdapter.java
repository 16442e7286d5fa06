/*
 * Drives a RecyclerView of child-age entries followed by an add row and a submit row, all stored
 * as Notice objects in the caller's own list. The row kind is read from flags on each Notice:
 * dismissible marks the add row, visible marks the submit row, and plain notices are age entries
 * whose title holds the typed age. A per-holder text watcher copies typing into the matching
 * Notice. The add row inserts a new entry ahead of the two trailing rows, and the submit row sends
 * the whole list through PersonalInfoSubmitTask. The hosting activity has to be a
 * PersonalInfoActivity, since the submit handler casts it to read the account name and loading
 * container.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.PersonalInfoActivity;
import com.quanelix.application.R;
import com.quanelix.application.asyncs.PersonalInfoSubmitTask;
import com.quanelix.application.beans.EventSet;
import com.quanelix.application.beans.Notice;
import com.quanelix.application.utils.AgeThemeResources;

import java.util.ArrayList;

public class ChildAgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller and changed in place; the code keeps the add and submit placeholders
     * as the last two entries.
     */
    ArrayList<Notice> children;
    Activity activity;
    private LayoutInflater inflater;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int TYPE_AGE = 0;
    private final int TYPE_ADD = 1;
    private final int TYPE_SUBMIT = 2;


    public ChildAgeAdapter(Activity activity, ArrayList<Notice> children) {
        this.children = children;
        //Add two fake children (one is for the add button placeholder, the other is for the submit button placeholder)
        Notice addPlaceholder = new Notice();
        addPlaceholder.setTitle("");
        addPlaceholder.setMessage("");
        addPlaceholder.setDismissible(true);
        Notice submitPlaceholder = new Notice();
        submitPlaceholder.setTitle("");
        submitPlaceholder.setMessage("");
        submitPlaceholder.setVisible(true);
        // The placeholders go onto the caller's list itself, so an empty list passed in yields a
        // count of 2, with the add row at 0 and the submit row at 1.
        this.children.add(addPlaceholder);
        this.children.add(submitPlaceholder);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The dismissible check comes first, so a Notice with both flags set is treated as an add
        // row.
        if(children.get(position).isDismissible()) {
            return TYPE_ADD;
        }
        else if(children.get(position).isVisible()) {
            return TYPE_SUBMIT;
        }
        else {
            return TYPE_AGE;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        // The watcher is pointed at this row before setText, because setText fires onTextChanged;
        // in the other order the bound title would be written into whichever Notice the recycled
        // holder served before. Labels count from one, so position 0 reads "Age of child 1".
        if(viewType == TYPE_AGE) {
            ((ChildAgeViewHolder) holder).label.setText("Age of child " + (position + 1));
            ((ChildAgeViewHolder) holder).watcher.setPosition(holder.getAdapterPosition());
            ((ChildAgeViewHolder) holder).editText.setText(children.get(holder.getAdapterPosition()).getTitle());
            ((ChildAgeViewHolder) holder).removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up at the holder's current position, and a full refresh
                    // rebinds every row so the remaining labels renumber.
                    children.remove(children.get(holder.getAdapterPosition()));
                    notifyDataSetChanged();
                }
            });
        }else if(viewType == TYPE_ADD) {
            ((AddViewHolder)holder).addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dropping the two trailing placeholders first lets the new age entry land in
                    // front of them; for [age1, add, submit] the list becomes [age1, age2, add,
                    // submit].
                    children.remove(children.size() - 1);
                    children.remove(children.size() - 1);
                    Notice ageItem = new Notice();
                    // The size here excludes the placeholders, so with one age entry left the
                    // three new notices all carry "Age of child 2".
                    ageItem.setMessage("Age of child " + (children.size() + 1));
                    ageItem.setTitle("");
                    Notice addPlaceholder = new Notice();
                    addPlaceholder.setMessage("Age of child " + (children.size() + 1));
                    addPlaceholder.setTitle("");
                    addPlaceholder.setDismissible(true);
                    Notice submitPlaceholder = new Notice();
                    submitPlaceholder.setMessage("Age of child " + (children.size() + 1));
                    submitPlaceholder.setTitle("");
                    submitPlaceholder.setVisible(true);
                    children.add(ageItem);
                    children.add(addPlaceholder);
                    children.add(submitPlaceholder);
                    notifyDataSetChanged();
                }
            });
        }
        else if(viewType == TYPE_SUBMIT) {

            ((SubmitViewHolder)holder).submitLayout.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
            ((SubmitViewHolder)holder).submitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event carries the account name chosen in PersonalInfoActivity and the
                    // same list object the adapter displays.
                    EventSet eventSet = new EventSet();
                    eventSet.setTitle(((PersonalInfoActivity)activity).selectedAccountName);
                    eventSet.setItems(children);
                    // The activity's loading container is handed to the task; a success ends the
                    // screen with RESULT_OK, and an error keeps it open with a toast.
                    new PersonalInfoSubmitTask(activity, ((PersonalInfoActivity) activity).loadingContainer, false,  eventSet, new PersonalInfoSubmitTask.PersonalInfoCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }

                        @Override
                        public void onError(Object object) {
                            com.quanelix.application.utils.AppUtils.showToast(activity, activity.getResources().getString(R.string.msg_couldnt_submit_child_age));
                        }

                    }).execute();
                }
            });
        }
    }

    /**
     * Each age holder gets its own AgeTextWatcher, attached once here and only repositioned on
     * bind; a view type outside the three codes yields null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_AGE) {
            view = inflater.inflate(R.layout.item_age, parent, false);
            return new ChildAgeViewHolder(view, new AgeTextWatcher());
        } else if (viewType == TYPE_ADD) {
            view = inflater.inflate(R.layout.item_age_add, parent, false);
            return new AddViewHolder(view);
        } else if (viewType == TYPE_SUBMIT) {
            view = inflater.inflate(R.layout.buttonlayout, parent, false);
            return new SubmitViewHolder(view);
        }
        return null;
    }

    /**
     * The watcher stays attached to the EditText for the holder's lifetime, so recycling changes
     * only the position it writes to.
     */
    public static class ChildAgeViewHolder extends RecyclerView.ViewHolder {
        EditText editText;
        TextView label;
        public AgeTextWatcher watcher;
        LinearLayout removeButton;

        public ChildAgeViewHolder(View itemView, AgeTextWatcher watcher) {
            super(itemView);
            editText = itemView.findViewById(R.id.ageEdit);
            label = itemView.findViewById(R.id.childText);
            this.watcher = watcher;
            editText.addTextChangedListener(watcher);
            removeButton = itemView.findViewById(R.id.removeButton);
        }

    }

    private static class AddViewHolder extends RecyclerView.ViewHolder {
        TextView addButton;

        AddViewHolder(View view) {
            super(view);
            addButton = (TextView) view.findViewById(R.id.addChild);
        }
    }

    private static class SubmitViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout submitLayout;

        SubmitViewHolder(View view) {
            super(view);
            submitLayout = (RelativeLayout) view.findViewById(R.id.submitButton);
        }
    }

    /**
     * Copies every text change into the title of the Notice at the stored position, which
     * onBindViewHolder updates; until the first bind that position is 0.
     */
    private class AgeTextWatcher implements TextWatcher {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The full current text replaces the title, so clearing the field leaves an empty
            // title.
            children.get(position).setTitle(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
