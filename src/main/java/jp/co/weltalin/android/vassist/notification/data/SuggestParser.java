/*
 * Parses suggestion and dialog data carried as JSON inside query-string values into Item and
 * ItemList models, and builds Items from parallel arrays. parseSuggestions and parseDialogs read
 * only the first value of their key through QueryParams and decode it as a JSON array. Each object
 * in it becomes an Item through parseSuggestItem. Parse failures are swallowed, so callers get
 * whatever was built before the failure, possibly an empty list.
 */
package jp.co.weltalin.android.vassist.notification.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.QueryParams;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.domain.model.Item;
import jp.co.weltalin.android.vassist.domain.model.ItemList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestParser {

    private Item parseSuggestItem(Context context, JSONObject suggest) {
        Item item = new Item();
        // getString throws for a missing key. The keys are read in the order display, intext,
        // image, so the first missing one leaves itself and every later field unset.
        try {
            item.name = suggest.getString("display");
            item.url = suggest.getString("intext");
            item.imageUrl = suggest.getString("image");
        } catch (JSONException e) {
            //ignore...
        }
        // name and url stand in for each other when only one is non-empty. For example,
        // {"display":"","intext":"weather","image":""} gives name and url both "weather".
        if (TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.url)) {
            item.name = item.url;
        }
        if (!TextUtils.isEmpty(item.name) && TextUtils.isEmpty(item.url)) {
            item.url = item.name;
        }
        if (!TextUtils.isEmpty(item.imageUrl)) {
            // count holds a drawable resource ID looked up from the image name, not a number of
            // items.
            item.count = TalkUtils.getDrawableId(context, item.imageUrl);
        }
        return item;
    }

    public List<ItemList> parseDialogs(Context context, String dialogString) {
        QueryParams params = new QueryParams(dialogString);
        List<ItemList> itemLists = new ArrayList<ItemList>();
        List<String> dialogs = params.getValues("dialog");
        if (dialogs != null && dialogs.size() >= 1) {
            String dialogString1 = dialogs.get(0);
            if (dialogString1 != null) {
                try {
                    // A JSONException ends the whole loop: lists already added are kept, and the
                    // one being built is dropped.
                    JSONArray dialogsJSON = new JSONArray(dialogString1);
                    for (int i = 0; i < dialogsJSON.length(); i++) {
                        ItemList itemList = new ItemList();
                        List<Item> itemsList = new ArrayList<Item>();
                        JSONObject dialogJSON = dialogsJSON.getJSONObject(i);
                        if (dialogJSON.has("display") && !TextUtils.isEmpty(dialogJSON.getString("display"))) {
                            itemList.title = dialogJSON.getString("display");
                        }
                        if (dialogJSON.has("image") && !TextUtils.isEmpty(dialogJSON.getString("image"))) {
                            itemList.description = dialogJSON.getString("image");
                        }
                        // The item value is parsed from its text as a JSON array. Without it,
                        // items is left unset rather than empty.
                        if (dialogJSON.has("item") && !TextUtils.isEmpty(dialogJSON.getString("item"))) {
                            JSONArray itemJSON = new JSONArray(dialogJSON.getString("item"));
                            for (int j = 0; j < itemJSON.length(); j++) {
                                itemsList.add(parseSuggestItem(context, itemJSON.getJSONObject(j)));
                            }
                            itemList.items = itemsList;
                        }
                        itemLists.add(itemList);
                    }
                } catch (JSONException e) {
                    //ignore...
                }
            }
        }
        return itemLists;
    }

    public List<Item> parseSuggestions(Context context, String suggestString) {
        QueryParams params = new QueryParams(suggestString);
        List<Item> suggests = new ArrayList<Item>();
        List<String> suggestItems = params.getValues("suggest");
        if (suggestItems != null && suggestItems.size() >= 1) {
            String value = suggestItems.get(0);
            if (value != null) {
                try {
                    JSONArray suggestsJSON = new JSONArray(value);
                    for (int i = 0; i < suggestsJSON.length(); i++) {
                        Item item = parseSuggestItem(context, suggestsJSON.getJSONObject(i));
                        suggests.add(item);
                    }
                } catch (JSONException e) {
                    //ignore...
                }
            }
        }
        return suggests;
    }

    /**
     * The loop runs over itemNames, so it must be non-null; the icon and target arrays are indexed
     * in parallel with it.
     */
    public List<Item> buildItems(Context context, String[] itemNames, String[] launchTargets, String[] itemIcons) {
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < itemNames.length; i++) {
            Item item = new Item();
            item.name = itemNames[i];
            // This default icon is kept whenever the lookup fails, including when itemIcons is
            // null or shorter than itemNames.
            item.count = R.drawable.ic_destination_all;
            try {
                item.count = TalkUtils.getDrawableId(context, itemIcons[i]);
            } catch (Exception e) {
                //ignore
            }
            // A short launchTargets ends the loop: three names and two targets return only two
            // items.
            try {
                item.url = launchTargets[i];
            } catch (ArrayIndexOutOfBoundsException e) {
                break;
            }
            items.add(item);
        }
        return items;
    }
}
