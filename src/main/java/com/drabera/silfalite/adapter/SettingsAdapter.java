/*
 * RecyclerView adapter for a settings screen built from item objects that the add methods append
 * in display order. Each item class maps to a view type code, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills the holder from the item and from SharedPreferences.
 * Preferences start as the shared "settings" file; selectAccountSettings switches to a per-account
 * file, and rows bound after that read and write there. A row can depend on a boolean preference:
 * while that preference is off the row is faded and its own stored value is reset.
 * removeItemsWithKey rebinds the rows that depend on a given key so they pick up such a change.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.ResultCallback;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes must stay distinct, because getItemViewType maps item classes to them and
     * onCreateViewHolder switches on them to pick a layout.
     */
    private final int viewTypeHeader = 0;
    private final int viewTypeCheckBox = 1;
    private final int viewTypeSwitch = 2;
    private final int viewTypeSpinner = 3;
    private final int viewTypeSeekBar = 4;
    private final int viewTypeButton = 5;

    private ArrayList<Object> extraItems  = new ArrayList<>();
    /**
     * Rows in display order; the position passed to each adapter method indexes this list.
     */
    ArrayList<Object> items = new ArrayList<>();
    SharedPreferences preferences;
    /**
     * The editor must stay paired with the current preferences, so selectAccountSettings replaces
     * both together.
     */
    SharedPreferences.Editor preferencesEditor;
    ResultCallback listener;
    private Context context;
    private LayoutInflater inflater;

    public SettingsAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Until selectAccountSettings runs, rows read and write the shared "settings" file.
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.preferencesEditor = preferences.edit();
    }
    ///////////////////////////////////////Adapter Methods //////////////////////////////////////
    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * An item of any other class yields -1, which matches no case in onCreateViewHolder, so null is
     * returned as its holder.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        // Example: items [HeaderItem, SwitchItem, SeekBarItem] give types 0, 2 and 4.
        return (object instanceof HeaderItem)? viewTypeHeader : (object instanceof CheckboxItem)? viewTypeCheckBox :
                (object instanceof SwitchItem)? viewTypeSwitch : (object instanceof SpinnerItem)? viewTypeSpinner :
                        (object instanceof SeekBarItem)? viewTypeSeekBar : (object instanceof ActionItem)? viewTypeButton : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType)
        {
            case viewTypeHeader:
                // Layouts are inflated with attachToRoot false, so RecyclerView attaches each row
                // itself.
                holder = new HeaderViewHolder2(this, inflater.inflate(R.layout.list_header_item, parent, false));
                break;
            case viewTypeCheckBox:
                holder = new CheckboxViewHolder(this, inflater.inflate(R.layout.list_check_item, parent, false));
                break;
            case viewTypeSwitch:
                holder = new SwitchViewHolder(this, inflater.inflate(R.layout.list_switch_item, parent, false));
                break;
            case viewTypeSpinner:
                holder = new SpinnerViewHolder(this, inflater.inflate(R.layout.list_spinner_item, parent, false));
                break;
            case viewTypeSeekBar:
                holder = new SeekBarViewHolder(this, inflater.inflate(R.layout.list_seekbar_item, parent, false));
                break;
            case viewTypeButton:
                holder = new ActionViewHolder(this, inflater.inflate(R.layout.list_button_item, parent, false));
                break;
        }
        return holder;
    }

    /**
     * The file name is "settings:" plus the account id, so account 42 uses "settings:42". No
     * notify call is made here, so rows already on screen keep the old file's values until they
     * are rebound.
     */
    public void selectAccountSettings(long accountId){
        this.preferences = context.getSharedPreferences("settings:"+accountId, Context.MODE_PRIVATE);
        this.preferencesEditor = preferences.edit();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (preferences == null)
            throw new IllegalStateException("SharedPreference must be require.");
        final Object object = items.get(position);
        // An item with a dependency key is disabled while that boolean preference is off
        if(holder instanceof HeaderViewHolder2) {
            final HeaderViewHolder2 headerHolder = (HeaderViewHolder2) holder;
            if (object instanceof HeaderItem) {
                final HeaderItem header = (HeaderItem) object;
                // A header shows its key as its text.
                headerHolder.titleView.setText(header.key);
            }
        } else  if(holder instanceof SwitchViewHolder) {
            final SwitchViewHolder switchHolder = (SwitchViewHolder) holder;
            if (object instanceof SwitchItem) {
                final SwitchItem switchItem = (SwitchItem) object;
                // description holds the dependency key for switches: a null key leaves the row
                // enabled, and otherwise the row follows that boolean, which counts as off when it
                // was never stored.
                boolean visibility = (switchItem.description != null)? preferences.getBoolean(switchItem.description, false) : true;
                // Disabled rows are faded to 20% opacity and stop taking clicks.
                ViewHelper.setAlpha(switchHolder.root, (visibility)? 1.0f : 0.2f);
                switchHolder.root.setClickable(visibility);
                switchHolder.titleView.setText(switchItem.title);
                // The subtitle is hidden before the null check, so a recycled row does not keep
                // the previous item's text.
                switchHolder.subtitleView.setVisibility(View.GONE);
                switchHolder.subtitleView.setVisibility(View.GONE);
                if(switchItem.summary != null) {
                    switchHolder.subtitleView.setText(switchItem.summary);
                    switchHolder.subtitleView.setVisibility(View.VISIBLE);
                }
                // While the dependency is off, the switch's stored value is forced to false and
                // written with apply, so binding a row can itself change preferences.
                if(!visibility){
                    preferencesEditor.putBoolean(switchItem.key, false).apply();
                    switchHolder.toggle.setChecked(false);
                } else
                    switchHolder.toggle.setChecked(preferences.getBoolean(switchItem.key, false));
            }
        } else  if(holder instanceof CheckboxViewHolder) {
            final CheckboxViewHolder checkHolder = (CheckboxViewHolder) holder;
            if (object instanceof CheckboxItem) {
                final CheckboxItem checkItem = (CheckboxItem) object;
                // Checkboxes take their dependency key from summary and show description as the
                // subtitle, the other way round from switches.
                boolean visibility = (checkItem.summary != null)? preferences.getBoolean(checkItem.summary, false) : true;
                ViewHelper.setAlpha(checkHolder.root, (visibility)? 1.0f : 0.2f);
                checkHolder.root.setClickable(visibility);
                checkHolder.titleView.setText(checkItem.title);
                checkHolder.subtitleView.setVisibility(View.GONE);
                if(checkItem.description != null) {
                    checkHolder.subtitleView.setText(checkItem.description);
                    checkHolder.subtitleView.setVisibility(View.VISIBLE);
                }
                if(!visibility){
                    preferencesEditor.putBoolean(checkItem.key, false).apply();
                    checkHolder.checkBox.setChecked(false);
                } else
                    checkHolder.checkBox.setChecked(preferences.getBoolean(checkItem.key, false));
            }
        } else if(holder instanceof SpinnerViewHolder) {
            final SpinnerViewHolder spinnerHolder = (SpinnerViewHolder) holder;
            if (object instanceof SpinnerItem) {
                SpinnerItem spinnerItem = (SpinnerItem) object;
                // Spinners take their dependency key from title and show summary as their title
                // text.
                boolean visibility = (spinnerItem.title != null)? preferences.getBoolean(spinnerItem.title, false) : true;
                ViewHelper.setAlpha(spinnerHolder.root, (visibility)? 1.0f : 0.2f);
                // Both clickable and enabled are turned off, so the dropdown cannot open while the
                // dependency is off.
                spinnerHolder.spinner.setClickable(visibility);
                spinnerHolder.spinner.setEnabled(visibility);
                // Without entries the spinner keeps its previous adapter, texts and selection;
                // only its opacity and enabled state change.
                if(spinnerItem.entries != null) {
                    // A new ArrayAdapter is built on every bind, with one layout for the closed
                    // spinner and another for its dropdown rows.
                    ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.list_spinner_item_view, spinnerItem.entries);
                    adapter.setDropDownViewResource(R.layout.list_spinner_item_dropdown_item);
                    spinnerHolder.spinner.setAdapter(adapter);
                    spinnerHolder.titleView.setText(spinnerItem.summary);
                    spinnerHolder.subtitleView.setVisibility(View.GONE);
                    if(spinnerItem.hint != null) {
                        spinnerHolder.subtitleView.setText(spinnerItem.hint);
                        spinnerHolder.subtitleView.setVisibility(View.VISIBLE);
                    }
                    if(!visibility){
                        // The stored int is the index of the selected entry, so a stored 2 selects
                        // the third entry; a disabled spinner is reset to index 0.
                        preferencesEditor.putInt(spinnerItem.key, 0).apply();
                        spinnerHolder.spinner.setSelection(0);
                    } else
                        spinnerHolder.spinner.setSelection(preferences.getInt(spinnerItem.key, 0));
                }
            }
        } else if(holder instanceof SeekBarViewHolder) {
            final SeekBarViewHolder seekBarHolder = (SeekBarViewHolder) holder;
            if (object instanceof SeekBarItem) {
                final SeekBarItem seekBarItem = (SeekBarItem) object;
                // For seek bars the dependency key is summary; a disabled bar keeps its position
                // on screen, but its stored int is set to 0 further down.
                boolean visibility = (seekBarItem.summary != null)? preferences.getBoolean(seekBarItem.summary, false) : true;
                ViewHelper.setAlpha(seekBarHolder.root, (visibility)? 1.0f : 0.2f);
                seekBarHolder.seekBar.setEnabled(visibility);
                int value;
                // The stored preference is looked up in the first value array that is set, checked
                // in the order int, long, string, float, and its index becomes the bar position.
                // Example: intValues {5, 10, 15} with a stored 10 gives progress 1; a value
                // missing from the array gives -1, which is clamped to 0 below.
                if(seekBarItem.intValues != null)
                    value = Arrays.asList(seekBarItem.intValues).indexOf(preferences.getInt(seekBarItem.key, 0));
                else if(seekBarItem.longValues != null)
                    value = Arrays.asList(seekBarItem.longValues).indexOf(preferences.getLong(seekBarItem.key, 0));
                else if(seekBarItem.stringValues != null)
                    value = Arrays.asList(seekBarItem.stringValues).indexOf(preferences.getString(seekBarItem.key, ""));
                else if(seekBarItem.floatValues != null)
                    value = Arrays.asList(seekBarItem.floatValues).indexOf(preferences.getFloat(seekBarItem.key, 0));
                else
                    value = 0;
                if (value < 0)
                    value = 0;
                seekBarHolder.seekBar.setProgress(value);
                // With labels, the text is the label at the bar index, so labels {"S", "M", "L"}
                // at index 1 show "M"; without labels the raw stored int is shown.
                seekBarHolder.valueView.setText("" + ((seekBarItem.labels != null)? seekBarItem.labels[value] : preferences.getInt(seekBarItem.key, 0)));
                seekBarHolder.seekBar.setMax(seekBarItem.progress);
                seekBarHolder.titleView.setText(seekBarItem.title);
                seekBarHolder.detailView.setText(seekBarItem.hint);
                seekBarHolder.subtitleView.setVisibility(View.GONE);
                if(seekBarItem.description != null){
                    seekBarHolder.subtitleView.setText(seekBarItem.description);
                    seekBarHolder.subtitleView.setVisibility(View.VISIBLE);
                }
                if(!visibility)
                    preferencesEditor.putInt(seekBarItem.key, 0).apply();
            }
        }else if(holder instanceof ActionViewHolder) {
            final ActionViewHolder actionHolder = (ActionViewHolder) holder;
            if (object instanceof ActionItem) {
                ActionItem actionItem = (ActionItem) object;
                // Action rows use summary as their dependency key and only change opacity and
                // clickability; no stored value is reset for them.
                boolean visibility = (actionItem.summary != null)? preferences.getBoolean(actionItem.summary, false) : true;
                ViewHelper.setAlpha(actionHolder.root, (visibility)? 1.0f : 0.2f);
                actionHolder.root.setClickable(visibility);
                actionHolder.titleView.setText(actionItem.title);
                actionHolder.subtitleView.setVisibility(View.GONE);
                if(actionItem.description != null) {
                    actionHolder.subtitleView.setText(actionItem.description);
                    actionHolder.subtitleView.setVisibility(View.VISIBLE);
                }
            }
        }
    }



    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }


    /**
     * A header's key is its display text, not a preference key.
     */
    public void addHeader(String key){
        items.add(new HeaderItem(this, key));
    }
    /**
     * Buttons added without extras pass null to ActionItem.
     */
    public void addButton(String key, String title, String summary, String name){
        items.add(new ActionItem(this, key, title, summary, name, null));
    }
    public void addButton(String key, String title, String summary, String name, android.support.v4.util.ArrayMap<String, Object> extras) {
        items.add(new ActionItem(this, key, title, summary, name, extras));
    }

    /**
     * The two addSeekBar overloads differ only in which of the item's value arguments receives
     * values.
     */
    public void addSeekBar(String key, String hint, String summary, String title, String description,  int max, String[] labels, Float[] values){
        items.add(new SeekBarItem(this, key, hint, summary, title, description, max, labels, null, null, values, null));
    }

    /**
     * A bare null passed as values matches both overloads, so callers must cast it to pick one.
     */
    public void addSeekBar(String key, String hint, String summary, String title, String description,  int max, String[] labels, Integer[] values){
        items.add(new SeekBarItem(this, key, hint, summary, title, description, max, labels, values, null, null, null));
    }

    /**
     * Each row is matched by its dependency field: description for switches, title for spinners,
     * and summary for the other types. notifyItemChanged(i) is called on each match, and headers
     * never match. key must not be null.
     */
    public void removeItemsWithKey(String key) {
        if (items == null || items.isEmpty())
            return;

        // Matching rows are only rebound, not taken out of the list; onBindViewHolder then reads
        // the dependency again and, if it is off, fades the row and resets its value.
        for(int i = 0; i < items.size(); i++){
            Object obj = items.get(i);
            if (obj instanceof SwitchItem) {
                SwitchItem item = (SwitchItem) obj;
                if(key.equals(item.description)){
                    notifyItemChanged(i);
                }
            } else if (obj instanceof SpinnerItem) {
                SpinnerItem item = (SpinnerItem) obj;
                if(key.equals(item.title)){
                    notifyItemChanged(i);
                }
            } else if (obj instanceof SeekBarItem) {
                SeekBarItem item = (SeekBarItem) obj;
                if(key.equals(item.summary)){
                    notifyItemChanged(i);
                }
            } else if (obj instanceof CheckboxItem) {
                CheckboxItem item = (CheckboxItem) obj;
                if(key.equals(item.summary)){
                    notifyItemChanged(i);
                }
            }  else if (obj instanceof ActionItem) {
                ActionItem item = (ActionItem) obj;
                if(key.equals(item.summary)){
                    notifyItemChanged(i);
                }
            }
        }

    }

    public void addSwitch(String key, String description, String title, String summary) {
        // A switch row binds its dependency from the item's description and its subtitle from
        // its summary, so the two are handed over swapped.
        items.add(new SwitchItem(this, key, summary, title, description));
    }

    /**
     * Checkbox arguments are passed on in the order given, unlike in addSwitch.
     */
    public void addCheckBox(String key, String summary, String title, String description) {
        items.add(new CheckboxItem(this,  key, summary, title, description));
    }
}
