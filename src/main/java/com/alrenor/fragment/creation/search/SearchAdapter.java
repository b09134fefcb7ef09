/*
 * Renders a search result list in a RecyclerView, split into a creation section and a role
 * section, each with a header, item rows and a footer. setSearchResults flattens an array of six
 * TextBundle sections into one row list, and a section's array index is also its view type.
 * createItem picks the holder for that type, and bindItem hands each row to that holder's
 * Bindable.bind. The search keyword lives in a static field shared by every adapter and holder and
 * is read at bind time: headers show it, footers pass it to SearchMoreFragment, and name and
 * description texts highlight it. Every holder sets full-span layout params, so each row takes the
 * whole width of a staggered grid.
 */
package com.alrenor.fragment.creation.search;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.lib.logging.Logger;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.ProjectItem;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    /**
     * Each view type is also the index of its section in the array given to setSearchResults and
     * in the one from showRefreshing, so creation rows always come before role rows.
     */
    public static final int CREATION_HEAD_TYPE = 0;
    public static final int CREATION_TYPE = 1;
    public static final int CREATION_FOOTER_TYPE = 2;

    public static final int ROLE_HEAD_TYPE = 3;
    public static final int ROLE_TYPE = 4;
    public static final int ROLE_FOOTER_TYPE = 5;

    /**
     * Rows in display order; replaced as a whole by setSearchResults and emptied by canLoadMore.
     */
    private List<SearchItem> items;

    /**
     * Static, so one keyword is shared by all instances, and the static holders read it directly
     * when they bind.
     */
    private static String keyword = "";
    private Context context;

    // Colors every case-insensitive occurrence of the keyword in the text.
    private static void bindHighlightedText(TextView textView, String targetString, int maxLines) {
        // Plain text is used for an empty keyword, empty text or text shorter than the keyword,
        // and the early return skips the line limit and ellipsis, so the view keeps whatever
        // limits it had before.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(targetString) || targetString.length() < keyword.length()) {
            textView.setText(targetString);
            return;
        }
        int sLength = keyword.length();
        try {
            int sourceLength = targetString.length();
            SpannableString highlightString = new SpannableString(targetString);
            // A window the length of the keyword slides over every start position, so overlapping
            // matches are all colored; for example keyword "aa" in "xaaa" colors ranges 1 to 3 and
            // 2 to 4.
            for (int i = 0; i <= sourceLength - sLength; i++) {
                String regionString = targetString.substring(i, i + sLength);
                if (keyword.equalsIgnoreCase(regionString)) {
                    highlightString.setSpan(new ForegroundColorSpan(Color.parseColor("#16c8d9")), i, i + sLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(highlightString);
        } catch (Exception e) {
            Logger.error(e);
        }
        // A maxLines of 1 or less turns on single-line mode, and larger values cap the line count;
        // in both cases overflow ends with an ellipsis.
        if (maxLines <= 1) {
            textView.setSingleLine(true);
        } else {
            textView.setMaxLines(maxLines);
        }
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Returns six empty bundles, one for each section index from 0 to 5, in the layout
     * setSearchResults reads.
     */
    public static TextBundle[] showRefreshing() {
        TextBundle[] bundles = new TextBundle[6];
        for (int i = 0; i < bundles.length; i++) {
            bundles[i] = new TextBundle();
        }
        return bundles;
    }

    /**
     * count is passed through to FooterAdapter, and the context is kept for inflating rows in
     * createItem.
     */
    public SearchAdapter(RecyclerView recyclerView, int count) {
        super(recyclerView, count);
        context = recyclerView.getContext();
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup t, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == CREATION_HEAD_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_creation_search_head, t, false);
            holder = new HeaderHolder(view);
            ((HeaderHolder) holder).setType(CREATION_HEAD_TYPE);
        } else if (viewType == CREATION_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_creation_search_creation, t, false);
            holder = new CreationHolder(view);
        } else if (viewType == CREATION_FOOTER_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_creation_search_footer, t, false);
            holder = new FooterHolder(view);
            ((FooterHolder) holder).setType(CREATION_FOOTER_TYPE);
        } else if (viewType == ROLE_HEAD_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_creation_search_head, t, false);
            holder = new HeaderHolder(view);
            ((HeaderHolder) holder).setType(ROLE_HEAD_TYPE);
        } else if (viewType == ROLE_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_creation_search_role, t, false);
            holder = new RoleHolder(view);
        } else if (viewType == ROLE_FOOTER_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_creation_search_footer, t, false);
            holder = new FooterHolder(view);
            ((FooterHolder) holder).setType(ROLE_FOOTER_TYPE);
        }
        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        List<SearchItem> data = this.items;
        // An empty list, a position outside the list, or a holder that does not implement Bindable
        // is skipped without binding.
        if (data == null || data.isEmpty() || position < 0 || position >= data.size() || !(holder instanceof Bindable)) {
            return;
        }
        SearchItem item = data.get(position);
        ((Bindable) holder).bind(item);
    }

    @Override
    public int getDataCount() {
        return (items != null && !items.isEmpty()) ? items.size() : 0;
    }

    @Override
    public int getItemType(int position) {
        // The stored type comes from the section index used in setSearchResults. The position is
        // not range-checked here.
        SearchItem searchItem = items.get(position);
        return searchItem.type;
    }

    /**
     * Drops every row before calling notifyDataSetChanged().
     */
    public void canLoadMore() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The keyword is stored first, even when textList is null. A null array clears the rows
     * and calls notifyDataSetChanged(). A non-null one replaces the whole list: a section with zero items adds
     * no rows, and indexes above 5 match no branch and are dropped. Each bundle and its items must
     * be non-null.
     */
    public void setSearchResults(TextBundle[] textList, String keyword) {
        // The field is static, so this changes the keyword for every adapter instance and every
        // holder.
        this.keyword = keyword;
        if (textList == null) {
            items.clear();
            notifyDataSetChanged();
        } else {
            List<SearchItem> itemList = new ArrayList<>();
            // Sections are read in array order, and each adds one row per item. All four branches
            // add rows the same way and pass the section index i, so a row gets its section's view
            // type. For example, bundles with 1, 3, 1, 0, 0 and 0 items give a creation header,
            // three creation rows and a creation footer.
            for (int i = 0; i < textList.length; i++) {
                TextBundle textBundle = textList[i];
                int size = textBundle.items.size();
                if (i == CREATION_TYPE && size > 0) {
                    for (int j = 0; j < size; j++) {
                        itemList.add(new SearchItem(i, textBundle.items.get(j), textBundle, i));
                    }
                } else if (i == ROLE_TYPE && size > 0) {
                    for (int j = 0; j < size; j++) {
                        itemList.add(new SearchItem(i, textBundle.items.get(j), textBundle, i));
                    }
                } else if ((i == CREATION_HEAD_TYPE || i == ROLE_HEAD_TYPE) && size > 0) {
                    for (int j = 0; j < size; j++) {
                        itemList.add(new SearchItem(i, textBundle.items.get(j), textBundle, i));
                    }
                } else if ((i == CREATION_FOOTER_TYPE || i == ROLE_FOOTER_TYPE) && size > 0) {
                    for (int j = 0; j < size; j++) {
                        itemList.add(new SearchItem(i, textBundle.items.get(j), textBundle, i));
                    }
                }
            }
            items = itemList;
            notifyDataSetChanged();
        }
    }

    /**
     * Every holder here implements this, so bindItem can pass a row on without checking its
     * concrete type.
     */
    public interface Bindable {
        void bind(SearchItem item);
    }

    /**
     * Shows a ProjectItem row with its cover, highlighted name and description, and stores the
     * project id as the tag that CreationClickListener reads on a tap.
     */
    public static class CreationHolder extends RecyclerView.ViewHolder implements Bindable {

        private PlaceHolderImageView avatarView;
        private TextView nameView;
        private TextView descView;
        private Context context;

        public CreationHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            avatarView = (PlaceHolderImageView) itemView.findViewById(R.id.iv_creation_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_creation_name);
            descView = (TextView) itemView.findViewById(R.id.tv_creation_des);
            // Full-span params make the row cover every column when the list uses a staggered
            // grid.
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            itemView.setLayoutParams(lp);
            itemView.setOnClickListener(new CreationClickListener(this));
        }

        @Override
        public void bind(SearchItem item) {
            // When the data is not a ProjectItem, the views and the tag keep their previous
            // contents.
            if (!(item.data instanceof ProjectItem)) {
                return;
            }
            ProjectItem material = (ProjectItem) item.data;
            ImageLoader.loadAdaptiveRounded(material.coverImageUrl, avatarView);
            bindHighlightedText(nameView, material.name, 1);
            // The description may wrap to two lines, and the name is kept to one.
            bindHighlightedText(descView, material.description, 2);
            itemView.setTag(material.id);
        }
    }


    /**
     * Section header. Its label depends on the type set in createItem, and its title is the
     * current static keyword, so the row's own data is never read.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder implements Bindable {

        private final TextView titleView;
        private final TextView typeView;
        private int type;
        private Context context;

        public HeaderHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);

            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            itemView.setLayoutParams(lp);
        }

        /**
         * Call this before bind. With any type other than the two header types, bind leaves the
         * label text unchanged.
         */
        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void bind(SearchItem item) {
            if(type == CREATION_HEAD_TYPE){
                typeView.setText(R.string.creation_search_creation_head);
            }else if(type == ROLE_HEAD_TYPE){
                typeView.setText(R.string.creation_search_role_head);
            }
            titleView.setText(keyword);
        }
    }

    /**
     * Section footer whose "more" link opens SearchMoreFragment for its own section.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Bindable {

        private final TextView moreText;
        private int type;
        private Context context;

        public FooterHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            moreText = (TextView) itemView.findViewById(R.id.tv_content);
            moreText.setOnClickListener(this);
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            itemView.setLayoutParams(lp);
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void bind(SearchItem item) {
            // The row data must be an Integer count; any other data leaves the footer unbound.
            if (!(item.data instanceof Integer)) {
                return;
            }
            int size = (int) item.data;
            // The keyword is stored on the link at bind time, so a tap uses the keyword the row
            // was bound with.
            moreText.setTag(keyword);
            if(type == CREATION_FOOTER_TYPE){
                moreText.setText(R.string.creation_search_creation_more);
            }else if(type == ROLE_FOOTER_TYPE){
                moreText.setText(R.string.creation_search_role_more);
            }
            // The footer shows only when the count is above 2; for example, a count of 2 hides it
            // with GONE.
            if (size > 2) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // A creation footer opens section 0, and a role footer opens section 1.
            String keyword = (String) v.getTag();
            if (type == CREATION_FOOTER_TYPE) {
                SearchMoreFragment.open(0, keyword);
            }else if(type == ROLE_FOOTER_TYPE){
                SearchMoreFragment.open(1, keyword);
            }
        }
    }

    /**
     * Shows a CharacterInfo row with its avatar, highlighted name and property, and stores the
     * profile id as the tag that RoleClickListener reads on a tap.
     */
    public static class RoleHolder extends RecyclerView.ViewHolder implements Bindable {

        private PlaceHolderImageView avatarView;
        private TextView nameView;
        private TextView descView;
        private Context context;

        public RoleHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            avatarView = (PlaceHolderImageView) itemView.findViewById(R.id.iv_role_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_role_name);
            descView = (TextView) itemView.findViewById(R.id.tv_role_des);
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            itemView.setLayoutParams(lp);
            itemView.setOnClickListener(new RoleClickListener(this));
        }

        @Override
        public void bind(SearchItem item) {
            if (!(item.data instanceof CharacterInfo)) {
                return;
            }
            CharacterInfo character = (CharacterInfo) item.data;
            ImageLoader.loadAdaptiveRounded(character.avatarUrl, avatarView);
            bindHighlightedText(nameView, character.name, 1);
            // The property is kept to one line, while a creation description may take two.
            bindHighlightedText(descView, character.property, 1);
            itemView.setTag(character.profileId);
        }
    }

}
