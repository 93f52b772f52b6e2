/*
 * Lets the user search the users held in BootStrapActivity.searchUserBeans by name and tick them
 * through LazyAdapter, with the ticked IDs kept in LoginActivity.chkBoxArrayList. Each edit to the
 * search box refilters the shared list into searchListArrayList, which the adapter reads directly.
 * The shared LoginActivity.next button and the back key take the same exit. When
 * calledForSignUpOrLogin is not 2, the selection is copied into
 * BootStrapActivity.chkBoxArrayListInSearchList and LoginActivity is restarted. When it is 2, the
 * back stack is popped instead. The fragment must be created with a "tag" argument, and when it is
 * destroyed it detaches the adapter and deletes the app's cache directory.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.model.SearchUserBean;
import com.jaldeza.util.UtilityManager;

import java.io.File;
import java.util.ArrayList;

public class SearchTeacherFragment extends Fragment {
    private LazyAdapter adapter;
    View rootView;
    public ListView list;
    /**
     * Holds the last query that was filtered. It is reset to "" once the query drops below three
     * characters, so typing the same text again filters once more.
     */
    private String lastString = "";
    private TextView searchTeacherTopHeading;
    /**
     * This list is handed to LazyAdapter by reference, so clearing it or adding to it changes what
     * the list view shows after notifyDataSetChanged.
     */
    private ArrayList<SearchUserBean> searchListArrayList = new ArrayList<SearchUserBean>();
    private TextView nextButton;

    private EditText searchEdit;
    LinearLayout searchEditLayout;
    String tag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_teacher, container, false);
        if (LoginActivity.calledForSignUpOrLogin != 2) {
            BootStrapActivity.isCalledFromSearchTeacher = true;
        }
        // ADJUST_NOTHING stops the window from resizing or panning when the keyboard opens over
        // the search box.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        LoginActivity.isCalledFromUserEditFragment = false;
        searchEditLayout = (LinearLayout) rootView.findViewById(R.id.searchEditLayout);
        list = (ListView) rootView.findViewById(R.id.listView1);
        searchTeacherTopHeading = (TextView) rootView.findViewById(R.id.searchTeacherTopHeading);
        searchEdit = (EditText) rootView.findViewById(R.id.searchEdit);
        nextButton = (TextView) rootView.findViewById(R.id.nextButtonSearch);
        // getArguments() must return a bundle here, or the call throws.
        tag = getArguments().getString("tag");

        nextButton.setVisibility(View.GONE);

        try {
            // The cast only succeeds when LoginActivity hosts the fragment. Any exception is
            // swallowed, and the heading then keeps its layout text.
            searchTeacherTopHeading.setText(((LoginActivity) getActivity()).searchTeacherScreenTopHeading);
        } catch (Exception e) {

        }


        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        adapter = new LazyAdapter(getActivity(), searchListArrayList, tag);

        list.setAdapter(adapter);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable sSearchText) {
                String searchText = sSearchText.toString().trim();
                // Filtering starts only at three or more trimmed characters and only when the
                // query has changed. For example, "jo" shows nothing, while "joh" matches both
                // "John" and "Mjohnson". The list is cleared and refreshed first so no stale rows
                // remain while the scan runs.
                if (searchText.length() > 2 && (!lastString.equals(searchText) || lastString.equals(""))) {
                    searchListArrayList.clear();
                    adapter.notifyDataSetChanged();

                    // A linear scan over every user, matching the query as a substring of the name
                    // in lower case.
                    for (int counter = 0; counter < BootStrapActivity.searchUserBeans.size(); counter++) {
                        if (BootStrapActivity.searchUserBeans.get(counter).getUserName().toLowerCase().contains(searchText.toLowerCase())) {
                            System.out.println("Name from array >>>  " + BootStrapActivity.searchUserBeans.get(counter).getUserName());
                            searchListArrayList.add(BootStrapActivity.searchUserBeans.get(counter));
                        }
                    }
                    lastString = searchText;

                    adapter.notifyDataSetChanged();
                } else if (searchText.length() < 3) {
                    if (searchListArrayList.size() > 0) {
                        searchListArrayList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    lastString = "";
                }
            }
        });


        // next is a single static view owned by LoginActivity. Setting its listener here replaces
        // any listener an earlier fragment had set on it.
        LoginActivity.next.setVisibility(View.VISIBLE);

        LoginActivity.next.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginActivity.calledForSignUpOrLogin != 2) {
                            BootStrapActivity.isCalledFromSearchTeacher = true;
                            // The list is cleared before copying, so repeated visits do not add
                            // duplicate IDs.
                            BootStrapActivity.chkBoxArrayListInSearchList.clear();
                            for (int i = 0; i < LoginActivity.chkBoxArrayList.size(); i++) {
                                BootStrapActivity.chkBoxArrayListInSearchList.add(LoginActivity.chkBoxArrayList.get(i));
                            }
                            // Finishes this activity and starts a new LoginActivity. LoginStatus
                            // is 2 when no "responseJSON" profile is stored in the preferences,
                            // and 1 otherwise.
                            getActivity().finish();
                            Intent login = new Intent(getActivity(), LoginActivity.class);
                            Bundle arg = new Bundle();
                            if (BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "").equals("")) {

                                arg.putInt("LoginStatus", 2);
                            } else {
                                arg.putInt("LoginStatus", 1);
                            }


                            login.putExtras(arg);
                            startActivity(login);
                        } else {
                            // When calledForSignUpOrLogin is 2, the fragment just returns to the
                            // previous fragment and keeps the selection where it is.
                            getFragmentManager().popBackStack();
                        }
                    }
                }
        );
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relabels the shared button on each resume, because another fragment may have changed its
        // text.
        LoginActivity.next.setText("Done");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>" + getResources().getString(R.string.screen_add_teacher_title) + " </font>"));
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        // The root view must be focusable and hold focus to receive key events. Back is handled
        // exactly like the Next button.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (LoginActivity.calledForSignUpOrLogin != 2) {
                                BootStrapActivity.isCalledFromSearchTeacher = true;
                                BootStrapActivity.chkBoxArrayListInSearchList.clear();
                                for (int i = 0; i < LoginActivity.chkBoxArrayList.size(); i++) {
                                    BootStrapActivity.chkBoxArrayListInSearchList.add(LoginActivity.chkBoxArrayList.get(i));
                                }
                                getActivity().finish();
                                Intent login = new Intent(getActivity(), LoginActivity.class);
                                Bundle arg = new Bundle();
                                if (BootStrapActivity.userProfileInfoPreferences.getString("responseJSON", "").equals("")) {

                                    arg.putInt("LoginStatus", 2);
                                } else {
                                    arg.putInt("LoginStatus", 1);
                                }


                                login.putExtras(arg);
                                startActivity(login);
                            } else {
                                getFragmentManager().popBackStack();
                            }
                            // Returning true consumes the back press, so the activity's default
                            // back handling does not also run.
                            return true;


                    }
                }
                // All other keys, and key-up events, are passed on unhandled.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter lets the list drop its reference to the adapter before the
        // fragment goes away.
        list.setAdapter(null);
        super.onDestroy(); // Always call the superclass
        deleteCache(getActivity());
    }


    /**
     * Any exception is printed and not rethrown, so a failed delete never stops onDestroy.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that is not empty. It stops at
     * the first child that cannot be deleted and returns false, so that child and any siblings not
     * yet reached stay on disk. A null path, or one that is neither file nor directory, returns
     * false. For example, a cache directory holding a subdirectory img with one file deletes the
     * file, then img, then the cache directory itself, and returns true.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            System.out.println(">>>>>>>>>>>>>>>>>>>>  " + children.length);
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                System.out.println(">>>>>>>>>>>>>>>>>>>>  " + success);
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

}
