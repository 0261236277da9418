/*
 * Search overlay that filters a supplied contact list as the user types and shows the matches as
 * contact rows. Each text change, and the keyboard's Done action, runs searchKey, which rebuilds
 * the result list by name substring and hands it to a lazily created ContactUserAdapter along with
 * the display flags stored by bindData. Tapping a result toggles that contact's checked flag
 * directly and redraws its row. Showing the view clears the query and opens the keyboard, hiding
 * it with GONE closes the keyboard, and the host learns of cancel taps through the listener set
 * with setCancelOnClickListener.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.model.contact.ContactUser;

public class SearchView extends LinearLayout implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, EfficientAdapter.OnItemClickListener<ContactUser> {

    ClearEditText mEtSearchText;
    TextView mBtSearchCancel;
    XRecyclerView mRecyclerViewSearchResult;

    /**
     * Source list set by bindData; searches read it but never add to it or remove from it.
     */
    List<ContactUser> mSearchDstList;
    /**
     * Match list, created on the first search and cleared in place afterwards, so it stays the
     * same instance that was handed to the adapter.
     */
    List<ContactUser> mSearchResultList;

    private boolean hideUserIcon;

    private View.OnClickListener mOnClickListener;
    private boolean isShowParent;
    private boolean isShowRole;
    private boolean isShowCheck;
    ContactUserAdapter mContactUserAdapter;
    /**
     * Passed to the adapter only when the adapter is first created; a later change through
     * bindData does not reach an existing adapter.
     */
    private int maxCount = -1;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_search, this);
        initView();
    }

    private void initView() {
        mEtSearchText = (ClearEditText) findViewById(R.id.et_search_text);
        mBtSearchCancel = (TextView) findViewById(R.id.bt_search_cancel);
        mRecyclerViewSearchResult = (XRecyclerView) findViewById(R.id.recycler_view_search_result);
        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);

        //避免点击穿透
        setOnClickListener(this);

        mBtSearchCancel.setOnClickListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit reruns the search, including the setText calls this class makes itself.
        searchKey(s.toString());
    }

    public void bindData(List<ContactUser> list, boolean isShowCheck, boolean isShowParent, boolean isShowRole) {
        mSearchDstList = list;
        // Clearing the text runs a search at once through afterTextChanged, before the flags below
        // are stored, so the new flags apply from the next search.
        mEtSearchText.setText("");
        this.isShowParent = isShowParent;
        this.isShowCheck = isShowCheck;
        this.isShowRole = isShowRole;
    }

    public void bindData(List<ContactUser> list, boolean isShowCheck, boolean isShowParent, boolean isShowRole, int maxCount,boolean hideUserIcon) {
        bindData(list, isShowCheck, isShowParent, isShowRole);
        this.maxCount = maxCount;
        this.hideUserIcon = hideUserIcon;
    }

    private void searchKey(String key) {
        if (mSearchResultList == null) {
            mSearchResultList = new ArrayList<>();
        } else {
            mSearchResultList.clear();
        }
        // A null or empty source list skips the adapter update entirely. With a source list, an
        // empty key leaves the match list empty, so the list shows nothing until text is typed.
        if (!CommonUtil.isEmpty(mSearchDstList)) {
            if (!TextUtils.isEmpty(key)) {
                for (ContactUser contactUser : mSearchDstList) {
                    // Plain case-sensitive substring test on the user name: key "an" matches
                    // "Dana" but not "Ann". Null entries and entries with a null name are skipped.
                    if (contactUser != null && contactUser.getUserName() != null
                            && contactUser.getUserName().contains(key)) {
                        mSearchResultList.add(contactUser);
                    }
                }
            }
            updateAdapter();
        }
    }

    /**
     * The flags are reapplied on every search so that values stored by bindData take effect. The
     * layout manager, animator, click listener and first-character setting are set only once, when
     * the adapter is created.
     */
    private void updateAdapter() {

        if (mContactUserAdapter == null) {
            mRecyclerViewSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
            mContactUserAdapter = new ContactUserAdapter(mSearchResultList,mSearchDstList,maxCount);
            mContactUserAdapter.setShowFirstChar(false);

            mRecyclerViewSearchResult.setItemAnimator(new DefaultItemAnimator());
            mRecyclerViewSearchResult.setAdapter(mContactUserAdapter);
            mContactUserAdapter.setOnItemClickListener(this);
        }

        mContactUserAdapter.setShowCheck(isShowCheck);
        mContactUserAdapter.setShowParent(isShowParent);
        mContactUserAdapter.setShowRole(isShowRole);
        mContactUserAdapter.setHideUserIcon(hideUserIcon);

        mContactUserAdapter.notifyDataSetChanged();
    }

    public void clear() {
        mEtSearchText.setText("");
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done reruns the search on the current text; returning false leaves the default Done
        // handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            searchKey(mEtSearchText.getText().toString());
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both the cancel button and taps on the overlay itself end up here, and the host always
        // receives the cancel button as the clicked view.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(mBtSearchCancel);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible resets the query, which empties the results through the watcher, then
        // focuses the field and asks for the keyboard. INVISIBLE takes neither branch, so the
        // keyboard stays as it is.
        if (visibility == VISIBLE) {
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
            if (mContactUserAdapter!=null){
                mContactUserAdapter.notifyDataSetChanged();
            }
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEtSearchText, 0);
        } else if (visibility == GONE) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setCancelOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onItemClick(EfficientAdapter<ContactUser> adapter, View itemView, ContactUser item, int position) {
        // Toggles the item directly, without the limit check or event posting that
        // ContactUserView.onClick performs. The row found by its id is then redrawn to show the
        // new state.
        item.setCheck(!item.isCheck());
        ContactUserView userView = ((ContactUserView) itemView.findViewById(R.id.contact_user));
        userView.updateUI();
    }
}
