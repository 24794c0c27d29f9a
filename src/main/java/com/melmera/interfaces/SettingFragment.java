/*
 * Builds the settings screen and wires custom handling for its player choice, lock, launch and
 * cache entries. onCreate loads the XML, looks up each preference by key, then, by
 * KeyEventUtil.appVersionType, removes one hide list or keeps both and fills them from saved JSON.
 * The lock, launch and player listeners set the value and summary themselves and return false, so
 * the framework does not apply the new value on its own.
 */
package com.melmera.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import krakenstream.player.R;
import com.melmera.util.KeyEventUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference screen for the settings. The lists of countries and categories to hide are built from
 * JSON lists saved in the "com.melmera" private preferences file. The user's selections are
 * stored in the default shared preferences instead.
 */
public class SettingFragment extends PreferenceFragment {

    PreferenceScreen settingsScreen;
    ListPreference alwaysAskPreference;
    CheckBoxPreference lockPreference;
    MultiSelectListPreference hideCountriesPreference, hideCategoriesPreference;
    SwitchPreference launchPreference;
    Preference cachePreference;
    boolean lockState;

    List<String> countryList, categoryList;
    String channelCountryJson, movieCategoryJson;


    /**
     * Turns a ListPreference index into a player name. Index -1, which findIndexOfValue gives for
     * a value not among the entries, and an empty player_names array both yield "Always Ask";
     * index 2 yields the third name.
     */
    private String getIndexSummary(int index) {
        if (index == -1) {
            return "Always Ask";
        }

        String[] values = getResources().getStringArray(R.array.player_names);
        if (values.length > 0) {
            return values[index];
        } else {
            return "Always Ask";
        }
    }

    private void updateLockSummary(boolean state) {
        lockPreference.setSummary(state ? getActivity().getResources().getString(krakenstream.player.R.string.key_lock) : getActivity().getResources().getString(krakenstream.player.R.string.key_unlock));
    }
    private void updateLaunchSummary(boolean state){
        launchPreference.setSummary(state ? getActivity().getResources().getString(krakenstream.player.R.string.key_on) : getActivity().getResources().getString(krakenstream.player.R.string.key_off));
    }

        /* preference change listeners */

    public boolean onLaunchChange(Preference preference, Object newValue) {
        // The switch still holds its old state here because the listener runs before a change is
        // applied; flipping it by hand and returning false leaves setChecked as the only writer.
        SwitchPreference pref = (SwitchPreference) preference;
        lockState = pref.isChecked();
        boolean state = lockState;
        pref.setChecked(!state);
        updateLaunchSummary(!state);
        return false;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(krakenstream.player.R.xml.pref_general);

        // Each lookup gives null when the key is missing from pref_general; the cache, player and
        // hide-list preferences are checked for that below.
        settingsScreen = (PreferenceScreen) getPreferenceManager().findPreference("Settings Screen");
        alwaysAskPreference = (ListPreference) getPreferenceManager().findPreference("Always Ask");
        lockPreference = (CheckBoxPreference) getPreferenceManager().findPreference("lock");
        hideCountriesPreference = (MultiSelectListPreference) getPreferenceManager().findPreference("Hide Countries");
        hideCategoriesPreference = (MultiSelectListPreference) getPreferenceManager().findPreference("Hide Categories");
        launchPreference = (SwitchPreference) getPreferenceManager().findPreference("launch");
        cachePreference = getPreferenceManager().findPreference("cache");

        if(cachePreference!=null){
            cachePreference.setSummary(KeyEventUtil.getCacheSize(getActivity()));
            // A click clears the cache and then shows the new size; returning false leaves further
            // click handling to the framework.
            cachePreference.setOnPreferenceClickListener(preference -> {
                KeyEventUtil.clearCache(getActivity());
                cachePreference.setSummary(KeyEventUtil.getCacheSize(getActivity()));
                return false;
            });
        }

        // 2 keeps only the hide-categories list, 1 only hide-countries, and any other value keeps
        // both.
        int type = KeyEventUtil.appVersionType;

        if (settingsScreen != null && hideCountriesPreference != null && hideCategoriesPreference != null) {
            switch (type) {
                case 2:
                    // categories only
                    settingsScreen.removePreference(hideCountriesPreference);
                    // Prefill the check box lists
                    categoryList = new ArrayList<>();
                    // The default is set while the list is still empty, so it selects nothing.
                    hideCategoriesPreference.setDefaultValue(categoryList.toArray(new CharSequence[0]));
                    movieCategoryJson = getActivity().getSharedPreferences("com.melmera", Context.MODE_PRIVATE).getString("movie_category", null);
                    if(movieCategoryJson !=null ){
                        // Category names come from the "movie_category" string in the
                        // "com.melmera" preferences; when absent the list stays empty and the
                        // preference offers no entries.
                        categoryList.addAll((new Gson()).fromJson(movieCategoryJson, new TypeToken<List<String>>() {}.getType()));
                    }
                    hideCategoriesPreference.setEntries(categoryList.toArray(new CharSequence[0]));
                    hideCategoriesPreference.setEntryValues(categoryList.toArray(new CharSequence[0]));
                    break;
                case 1:
                    // countries only
                    settingsScreen.removePreference(hideCategoriesPreference);
                    countryList = new ArrayList<>();
                    hideCountriesPreference.setDefaultValue(countryList.toArray(new CharSequence[0]));
                    channelCountryJson = getActivity().getSharedPreferences("com.melmera", Context.MODE_PRIVATE).getString("channel_country", null);
                    if(channelCountryJson!=null ){
                        // These are the names LiveChannelFragment saved under "channel_country" on
                        // its last successful load, so the list is empty until categories have
                        // been fetched once.
                        countryList.addAll((new Gson()).fromJson(channelCountryJson, new TypeToken<List<String>>() {}.getType()));
                    }
                    // Entries and values are the same strings, so the stored selection is the
                    // plain names that LiveChannelFragment compares with category names.
                    hideCountriesPreference.setEntries(countryList.toArray(new CharSequence[0]));
                    hideCountriesPreference.setEntryValues(countryList.toArray(new CharSequence[0]));
                    break;
                default:
                    countryList = new ArrayList<>();
                    hideCountriesPreference.setDefaultValue(countryList.toArray(new CharSequence[0]));
                    channelCountryJson = getActivity().getSharedPreferences("com.melmera", Context.MODE_PRIVATE).getString("channel_country", null);
                    if(channelCountryJson!=null ){
                        countryList.addAll((new Gson()).fromJson(channelCountryJson, new TypeToken<List<String>>() {}.getType()));
                    }
                    hideCountriesPreference.setEntries(countryList.toArray(new CharSequence[0]));
                    hideCountriesPreference.setEntryValues(countryList.toArray(new CharSequence[0]));

                    categoryList = new ArrayList<>();
                    hideCategoriesPreference.setDefaultValue(categoryList.toArray(new CharSequence[0]));
                    movieCategoryJson = getActivity().getSharedPreferences("com.melmera", Context.MODE_PRIVATE).getString("movie_category", null);
                    if(movieCategoryJson !=null ){
                        categoryList.addAll((new Gson()).fromJson(movieCategoryJson, new TypeToken<List<String>>() {}.getType()));
                    }
                    hideCategoriesPreference.setEntries(categoryList.toArray(new CharSequence[0]));
                    hideCategoriesPreference.setEntryValues(categoryList.toArray(new CharSequence[0]));
            }
        }



        if (alwaysAskPreference != null) {
            // The saved "Always Ask" value, default "-1", is looked up among the list values; a
            // value not found gives index -1 and the summary "Always Ask".
            alwaysAskPreference.setSummary(getIndexSummary(alwaysAskPreference.findIndexOfValue(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Always Ask", "-1"))));
            alwaysAskPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                ListPreference alwaysAskPreference = (ListPreference) preference;
                alwaysAskPreference.setValue(String.valueOf(newValue));
                // The field is the same preference this listener is attached to, so its index
                // lookup matches the value just set.
                alwaysAskPreference.setSummary(getIndexSummary(SettingFragment.this.alwaysAskPreference.findIndexOfValue(String.valueOf(newValue))));
                return false;
            });
        }

        lockPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            CheckBoxPreference lockpref = (CheckBoxPreference) preference;
            // Same flip-by-hand pattern as onLaunchChange: the old checked state is inverted,
            // written with setChecked and shown in the summary.
            lockState = lockpref.isChecked();
            boolean state = lockState;
            lockpref.setChecked(!state);
            updateLockSummary(!state);
            return false;
        });
        launchPreference.setOnPreferenceChangeListener(this::onLaunchChange);

        // The lock summary starts from the saved "lock" flag, default false.
        updateLockSummary(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("lock", false));
    }
}
