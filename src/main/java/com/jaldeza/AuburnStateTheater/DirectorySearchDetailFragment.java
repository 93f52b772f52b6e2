/*
 * Builds a read-only detail screen for one directory entry. The "Position" argument string is
 * parsed into column/value pairs and reordered to follow the detail field mappings. Each pair then
 * becomes views appended top to bottom to one vertical LinearLayout, chosen by the mapping's
 * numeric FieldType: text, comma list, underlined list, link or image. The static listing and
 * detail content copied from DirectorySearchFragment supply the field order, the image base URL
 * and the titles, and they must stay set while the lifecycle and menu callbacks run. onResume and
 * onPrepareOptionsMenu restyle and retitle the host's action bar, while on tablets
 * onCreateOptionsMenu shows a favourite toggle that onOptionsItemSelected passes to a
 * favourite-change service.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.model.DSResponse;
import com.jaldeza.model.DataResponse;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.HandlerForFavorite;
import com.jaldeza.util.UtilityManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one directory search entry. Rows are built in code from the field mappings on
 * dataContentDetail and the values parsed for the "Position" argument. DirectorySearchFragment's static
 * dataContentListing and dataContentDetail must be set before this fragment is created.
 */
public class DirectorySearchDetailFragment extends Fragment {
   /**
    * Copied from DirectorySearchFragment in onCreateView. onResume and the menu callbacks read
    * dataContentListing.Title without a null check, so dataContentListing must be non-null by then.
    */
   static DataResponse.DataContent dataContentListing, dataContentDetail;
   /**
    * Host activity, captured in onCreateView. The image click handlers use it later to decode the
    * placeholder and start the viewer, so it must be set before any row view exists.
    */
   Context context;

   /**
    * Screen name sent to analytics: the listing title plus " Details", or empty when no listing is
    * present.
    */
   String title = "";
   /**
    * Action-bar title, refreshed in onResume and onPrepareOptionsMenu: the bare listing title on
    * tablets, the title plus " Details" on phones. It is also the label handed to the
    * favourite-change service, so that service receives whichever form was set last.
    */
   String titleText = "";

   /**
    * Builds every detail row in one pass before returning the root view. Nothing in this class
    * rebuilds the rows later, so changed data needs a new fragment instance.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {

      // Inflated without attaching; the framework adds the returned view to container itself.
      View rootView = inflater.inflate(R.layout.directorysearch_details,
            container, false);
      // Without this call the host never invokes this fragment's onCreateOptionsMenu,
      // onPrepareOptionsMenu or onOptionsItemSelected.
      setHasOptionsMenu(true);
      context = getActivity();
      // The string goes straight to the parser below. If the fragment was created without
      // arguments, getArguments() returns null and this line throws.
      String Position = getArguments().getString("Position");

      // Each parsed element pairs a column name (fieldColumnName) with its text
      // (fieldColoumnValue); the rendering below reads only those two fields.
      ArrayList<DSResponse> parsedata = DsParsing.parseDSFieldData(Position);

      // Will hold the parsed pairs reordered to follow detailFieldData, and that order fixes the
      // on-screen order of the rows.
      ArrayList<DSResponse> sortedParseData = new ArrayList<DSResponse>();

      // Becomes true when the mappings contain a top-left image (FieldType "5" with
      // IsTopLeftImage). The first text field rendered afterwards uses it to draw that image
      // beside its value.
      boolean isleft = false;
      // Both statics are snapshotted on every view creation, so the class-level copies track
      // whatever DirectorySearchFragment held last.
      dataContentListing = DirectorySearchFragment.dataContentListing;
      dataContentDetail = DirectorySearchFragment.dataContentDetail;
      
      // Only this title is guarded. A null dataContentDetail still fails at the FieldMappings read below.
      if (DirectorySearchDetailFragment.dataContentListing != null) {
         title = DirectorySearchDetailFragment.dataContentListing.Title + " Details";
      }
      // When dataContentListing is null the screen is tracked with an empty title.
      UtilityManager.Analytics_trackScreen(getActivity(), title,
            "DirectorySearchDetails");

      // The mapping list decides which parsed columns appear, their order, display names and
      // visibility, and how they are drawn. A null detail object or mapping list throws here.
      List<DataResponse.FieldMappings> detailFieldData = dataContentDetail.DirectorySearchDetail.FieldMappings;
      // The fixed header view is styled from the shared navigation-bar colours. Color.parseColor
      // throws IllegalArgumentException if either colour string is not a valid colour.
      TextView txtScreenTitle = (TextView) rootView
            .findViewById(R.id.txtEvent);
      txtScreenTitle.setBackgroundColor(Color
            .parseColor(UtilityManager.navigationBarBgColor));
      txtScreenTitle.setTextColor(Color
            .parseColor(UtilityManager.navigationBarBgTextColor));
      txtScreenTitle.setTypeface(UtilityManager.Typeface(getActivity(),
            "Roboto-Medium"));
      // Tablets get a larger header: 22dp, against 18dp on phones.
      if (UtilityManager.isTablet(getActivity())) {
         txtScreenTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
      } else {
         txtScreenTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
      }

      // Container from the inflated layout; the vertical list built below is added to it once
      // every row is done.
      RelativeLayout DSDetails = (RelativeLayout) rootView
            .findViewById(R.id.detailsData);

      RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
      android.widget.LinearLayout lL = new android.widget.LinearLayout(context);
      lL.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
      // Rows stack in the order they are added.
      lL.setOrientation(LinearLayout.VERTICAL);

      /********* IMAGE A LEFT **************************************/
      String imagenameurl = "";
      // First pass: walks the mappings in their listed order and, for each one, collects every
      // parsed pair whose column name matches case-insensitively. Example: mappings [Photo, Name,
      // Phone] and parsed [Phone, Photo, Extra, Name] give [Photo, Name, Phone]. Extra has no
      // mapping and is dropped, and a pair matching two mappings is collected twice.
      for (DataResponse.FieldMappings fieldMapping : detailFieldData) {

         for (int i = 0; i < parsedata.size(); i++) {

            // isleft is set whenever such a mapping exists and there is at least one parsed pair,
            // even if no pair carries that column. In that case imagenameurl stays empty and the
            // image URL ends in a bare "/".
            if (fieldMapping.IsTopLeftImage
                  && fieldMapping.FieldType.equalsIgnoreCase("5")) {
               isleft = true;
               if (fieldMapping.Name.equalsIgnoreCase(parsedata.get(i).fieldColumnName)) {
                  // If several pairs share the image column name, the last one wins.
                  imagenameurl = parsedata.get(i).fieldColoumnValue;
               }
            }
            // This match does not depend on the image test above, so the top-left image pair is
            // collected too; case 5 later skips drawing it.
            if (fieldMapping.Name.equalsIgnoreCase(parsedata.get(i).fieldColumnName)) {
               sortedParseData.add(parsedata.get(i));
            }
         }
      }

      // Second pass: renders each collected pair once for every mapping whose name matches it. It
      // then appends a divider after the pair whether or not anything was drawn for it.
      for (int i = 0; i < sortedParseData.size(); i++) {
         for (final DataResponse.FieldMappings fieldMapping : detailFieldData) {

            // Names compare case-insensitively, as in the first pass, so each pair is found again
            // by the mapping that collected it.
            if (sortedParseData.get(i).fieldColumnName
                  .equalsIgnoreCase(fieldMapping.Name)) {
               // FieldType must be a decimal integer string; anything else throws
               // NumberFormatException and aborts the whole screen. Types 1 to 5 are handled
               // below, and any other number draws nothing except the trailing divider.
               switch (Integer.parseInt(fieldMapping.FieldType)) {
               // Type 1, plain text: a header row with the display name, followed by the value,
               // which is linkified when it is a phone number, email or web address.
               case 1: {

                  // Only the first type-1 pair reached while isleft is true takes this branch. It
                  // draws the top-left image and the value side by side with no header, so the
                  // image appears at that text field's position in the list, not the image
                  // field's.
                  if (isleft) {
                     LinearLayout vert = new LinearLayout(context);
                     vert.setLayoutParams(new FrameLayout.LayoutParams(
                           FrameLayout.LayoutParams.WRAP_CONTENT,
                           FrameLayout.LayoutParams.WRAP_CONTENT));
                     // The image sits left of the value.
                     vert.setOrientation(LinearLayout.HORIZONTAL);
                     TextView txtTitle = new TextView(context);
                     final ImageView profilePic = new ImageView(context);

                     // Cleared at once, so no later text field draws the image again, even if this
                     // row ends up empty.
                     isleft = false;
                     profilePic.setId(100);
                     // ImageLoader is a process-wide singleton; it must be initialised with a
                     // configuration before this fragment loads images, or displayImage throws.
                     ImageLoader imageLoader = ImageLoader.getInstance();
                     // Sized in raw pixels, 150 by 170, so the on-screen size varies with screen
                     // density.
                     RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(150, 170);
                     profilePic.setScaleType(ImageView.ScaleType.FIT_START);
                     profilePic.setPadding((int) getResources().getDimension(
                           R.dimen.directory_search_detail_left), 10,
                           (int) getResources().getDimension(
                                 R.dimen.directory_search_detail_right), 10);
                     profilePic.setLayoutParams(layoutParams);

                     // The placeholder drawable is shown while loading, on failure and for an
                     // empty URI. Images are cached in memory and on disc, and the disc-cache
                     // lookup below depends on the disc cache.
                     DisplayImageOptions options = new DisplayImageOptions.Builder()
                           .cacheInMemory(true).cacheOnDisc(true)
                           .resetViewBeforeLoading(true)
                           .showImageForEmptyUri(R.drawable.image_not_available)
                           .showImageOnFail(R.drawable.image_not_available)
                           .showImageOnLoading(R.drawable.image_not_available)
                           .build();
                     // The image path is the listing's ResourceURL, a slash, then the value of the
                     // image column found in the first pass.
                     imageLoader.displayImage(
                           DirectorySearchDetailFragment.dataContentListing.DirectorySearchListing.ResourceURL
                                 + "/" + imagenameurl, profilePic, options);
                     // The disc-cache lookup runs once, while the row is being built, and the
                     // listener reuses that result; the click handler only tests it for null.
                     final File file = imageLoader.getDiscCache().get(
                           DirectorySearchDetailFragment.dataContentListing.DirectorySearchListing.ResourceURL
                                 + "/" + imagenameurl);
                     profilePic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                           if (file != null) {
                              Uri path1 = Uri.parse("file://"
                                    + file.getAbsolutePath());
                              Intent intent = new Intent();
                              intent.setAction(android.content.Intent.ACTION_VIEW);
                              intent.setDataAndType(Uri.parse("file://"
                                    + file.getAbsolutePath()), "image/*");

                              DirectorySearchDetailFragment.this.context.startActivity(intent);
                           } else {
                              // Without a cached file, the placeholder drawable is re-encoded as
                              // JPEG at quality 40 and written to ds_image_not_found.jpg in the
                              // external storage root, overwriting any earlier copy, and the
                              // viewer opens that file.
                              Bitmap bitmap = BitmapFactory.decodeResource(
                                    DirectorySearchDetailFragment.this.context.getResources(),
                                    R.drawable.image_not_available);
                              ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                              bitmap.compress(Bitmap.CompressFormat.JPEG, 40,
                                    bytes);
                              File f = new File(
                                    Environment.getExternalStorageDirectory()
                                          + File.separator
                                          + "ds_image_not_found.jpg");
                              // A failed write is only logged; the viewer intent below is still
                              // sent with the same path.
                              try {
                                 f.createNewFile();
                                 FileOutputStream fo = new FileOutputStream(f);
                                 fo.write(bytes.toByteArray());
                                 fo.close();
                              } catch (IOException e) {
                                 e.printStackTrace();
                              }
                              Uri path = Uri.fromFile(f);

                              Intent intent = new Intent();
                              intent.setAction(android.content.Intent.ACTION_VIEW);
                              intent.setDataAndType(path, "image/*");
                              DirectorySearchDetailFragment.this.context.startActivity(intent);
                           }
                        }
                     });

                     // Visibility here comes from the text field's own mapping and value, not from
                     // the image column's, so the image shows only when that text field is visible
                     // and non-empty.
                     if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                           && !sortedParseData.get(i).fieldColoumnValue
                                 .equals("")) {
                        vert.addView(profilePic);
                     }

                     TextView txtValue = new TextView(context);
                     txtValue.setId(i);
                     txtValue.setText(sortedParseData.get(i).fieldColoumnValue);
                     txtValue.setTextColor(Color.BLACK);
                     txtValue.setTypeface(UtilityManager.Typeface(getActivity(),
                           "Roboto-Medium"));
                     txtValue.setPadding((int) getResources().getDimension(
                           R.dimen.directory_search_detail_left),
                           (int) getResources().getDimension(
                                 R.dimen.directory_search_detail_top),
                           (int) getResources().getDimension(
                                 R.dimen.directory_search_detail_right),
                           (int) getResources().getDimension(
                                 R.dimen.directory_search_detail_bottom));
                     // The 16dp size is replaced by 22 or 18dp below; the later call decides.
                     txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                     UtilityManager.makeTextViewResizable(getActivity(),
                           txtValue, 3, "...More", true);
                     // Checked in the order phone, email, web address on the trimmed value, and
                     // only the first match is linkified. A plain number such as 12345 passes the
                     // phone pattern, so it becomes a dial link.
                     if (isNumberValid(sortedParseData.get(i).fieldColoumnValue
                           .trim())) {
                        Linkify.addLinks(txtValue, Linkify.PHONE_NUMBERS);
                     } else if (isEmailValid(sortedParseData
                           .get(i).fieldColoumnValue.trim())) {
                        Linkify.addLinks(txtValue, Linkify.EMAIL_ADDRESSES);
                     } else if (isUrlValid(sortedParseData.get(i).fieldColoumnValue
                           .trim())) {
                        // For a web address, the untrimmed value becomes the text. Each trimmed
                        // comma-separated piece is passed to callCommaSeperatedURLinit with the
                        // same SpannableString and the full trimmed value, so every piece works on
                        // one shared span set. LinkMovementMethod makes the spans clickable, and
                        // the transparent highlight hides the press colour.
                        String url = sortedParseData.get(i).fieldColoumnValue;
                        SpannableString spannableString = new SpannableString(
                              url);
                        if (url.contains(",")) {
                           for (String splitUrl : url.split(",")) {
                              UtilityManager
                                    .callCommaSeperatedURLinit(getActivity(),
                                          splitUrl.trim(), spannableString,
                                          url.trim());
                           }
                        } else {
                           UtilityManager.callCommaSeperatedURLinit(getActivity(),
                                 url.trim(), spannableString, url.trim());
                        }

                        txtValue.setText(spannableString);
                        txtValue.setMovementMethod(LinkMovementMethod
                              .getInstance());
                        txtValue.setHighlightColor(Color.TRANSPARENT);
                     }
                     // Text size for the side-by-side value depends on the device class: 22dp on
                     // tablets, 18dp on phones.
                     if (UtilityManager.isTablet(getActivity())) {
                        txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                     } else {
                        txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                     }

                     // The value joins the row only when visible and non-empty, yet the row itself
                     // is added unconditionally, so a hidden field still leaves an empty
                     // horizontal row in the list.
                     if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                           && !sortedParseData.get(i).fieldColoumnValue
                                 .equals("")
                           && !sortedParseData.get(i).fieldColoumnValue
                                 .equals(""))
                        vert.addView(txtValue);
                     lL.addView(vert);

                     // break leaves the switch, not the mapping loop, so the remaining mappings
                     // are still compared with this pair.
                     break;
                  }

                  // Normal type-1 layout: a grey-text header on the header colour, with the value
                  // beneath it.
                  TextView txtTitle = new TextView(context);
                  txtTitle.setBackgroundColor(getResources().getColor(
                        R.color.directory_search_detail_header_color));
                  // Every view built for pair i gets id i, so a header and its value share an id,
                  // and ids are not unique within the list.
                  txtTitle.setId(i);
                  txtTitle.setTypeface(UtilityManager.Typeface(getActivity(),
                        "Roboto-Medium"));
                  txtTitle.setText(fieldMapping.DisplayName);
                  txtTitle.setTextColor(Color.parseColor("#585858"));
                  txtTitle.setPadding((int) getResources().getDimension(
                        R.dimen.directory_search_detail_left), 10,
                        (int) getResources().getDimension(
                              R.dimen.directory_search_detail_right), 10);
                  txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                  if (i != 0)
                     params1.addRule(RelativeLayout.BELOW, i - 1);
                  // The header needs a visible mapping plus a non-empty column name and value, so
                  // an empty value hides both header and value. IsHidden is compared
                  // case-insensitively with "false": any other text hides the field, and null
                  // throws.
                  if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                        && !sortedParseData.get(i).fieldColumnName.equals("")
                        && !sortedParseData.get(i).fieldColoumnValue
                              .equals(""))
                     lL.addView(txtTitle);

                  // Unlike the top-left branch, this value keeps the platform's default text size.
                  TextView txtValue = new TextView(context);
                  txtValue.setId(i);
                  txtValue.setText(sortedParseData.get(i).fieldColoumnValue);
                  txtValue.setTextColor(Color.BLACK);
                  txtValue.setTypeface(UtilityManager.Typeface(getActivity(),
                        "Roboto-Medium"));
                  txtValue.setPadding((int) getResources().getDimension(
                        R.dimen.directory_search_detail_left),
                        (int) getResources().getDimension(
                              R.dimen.directory_search_detail_top),
                        (int) getResources().getDimension(
                              R.dimen.directory_search_detail_right),
                        (int) getResources().getDimension(
                              R.dimen.directory_search_detail_bottom));
                  UtilityManager.makeTextViewResizable(getActivity(), txtValue,
                        3, "...More", true);

                  if (isNumberValid(sortedParseData
                        .get(i).fieldColoumnValue.trim())) {
                     Linkify.addLinks(txtValue, Linkify.PHONE_NUMBERS);
                  } else if (isEmailValid(sortedParseData
                        .get(i).fieldColoumnValue.trim())) {
                     Linkify.addLinks(txtValue, Linkify.EMAIL_ADDRESSES);
                  } else if (isUrlValid(sortedParseData
                        .get(i).fieldColoumnValue.trim())) {
                     // Same web-address handling as the side-by-side branch: each trimmed comma
                     // piece is applied to one SpannableString.
                     String url = sortedParseData.get(i).fieldColoumnValue;
                     SpannableString spannableString = new SpannableString(url);
                     if (url.contains(",")) {
                        for (String splitUrl : url.split(",")) {
                           UtilityManager.callCommaSeperatedURLinit(
                                 getActivity(), splitUrl.trim(),
                                 spannableString, url.trim());
                        }
                     } else {
                        UtilityManager.callCommaSeperatedURLinit(getActivity(),
                              url.trim(), spannableString, url.trim());
                     }
                     txtValue.setText(spannableString);
                     txtValue.setMovementMethod(LinkMovementMethod
                           .getInstance());
                     txtValue.setHighlightColor(Color.TRANSPARENT);
                  }

                  if (i != 0)
                     params1.addRule(RelativeLayout.BELOW, i - 1);
                  if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                        && !sortedParseData.get(i).fieldColoumnValue.equals(""))
                     lL.addView(txtValue);

                  break;
               }
               // Type 2: a header, then the value either as one line or, if it contains a comma,
               // as one line per piece, each linkified on its own.
               case 2: {
                  TextView linkTitle = new TextView(context);
                  linkTitle.setBackgroundColor(getResources().getColor(
                        R.color.directory_search_detail_header_color));
                  linkTitle.setId(i);
                  linkTitle.setText(fieldMapping.DisplayName);
                  linkTitle.setTypeface(UtilityManager.Typeface(getActivity(),
                        "Roboto-Medium"));
                  linkTitle.setTextColor(Color.parseColor("#585858"));
                  linkTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                  linkTitle.setPadding((int) getResources().getDimension(
                        R.dimen.directory_search_detail_left), 10,
                        (int) getResources().getDimension(
                              R.dimen.directory_search_detail_right), 10);
                  if (i != 0)
                     params1.addRule(RelativeLayout.BELOW, i - 1);
                  if (i != 0)
                     params1.addRule(RelativeLayout.BELOW, i - 1);
                  if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                        && !sortedParseData.get(i).fieldColoumnValue
                              .equals("")
                        && !sortedParseData.get(i).fieldColoumnValue
                              .equals(""))
                     lL.addView(linkTitle);
                  // Whether the value contains a comma decides between the multi-line and the
                  // single-line layout.
                  String linkcsv = sortedParseData.get(i).fieldColoumnValue;
                  // Piece views get ids 10, 11, 12 and so on, instead of i.
                  int id = 10;
                  if (linkcsv.contains(",")) {
                     // String.split drops trailing empty pieces, so "a,b," gives two lines, while
                     // "a,,b" gives three, with an empty middle line. Shown text keeps surrounding
                     // spaces, and only the pattern checks use the trimmed piece. Example: "12345,
                     // example.org" shows "12345" as a phone link and " example.org" through the
                     // web-address branch.
                     for (String split : (linkcsv.split(","))) {
                        TextView txtViewValue = new TextView(context);
                        txtViewValue.setId(id);
                        txtViewValue.setText(split);
                        txtViewValue.setTextColor(Color.BLACK);
                        txtViewValue.setTypeface(UtilityManager.Typeface(
                              getActivity(), "Roboto-Medium"));
                        txtViewValue
                              .setPadding(
                                    (int) getResources()
                                          .getDimension(
                                                R.dimen.directory_search_detail_left),
                                    10,
                                    (int) getResources()
                                          .getDimension(
                                                R.dimen.directory_search_detail_right),
                                    (int) 20);
                        if (isNumberValid(split.trim())) {
                           Linkify.addLinks(txtViewValue, Linkify.PHONE_NUMBERS);
                        } else if (isEmailValid(split.trim())) {
                           Linkify.addLinks(txtViewValue,
                                 Linkify.EMAIL_ADDRESSES);
                        } else if (isUrlValid(split.trim())) {
                           String url = split;
                           SpannableString spannableString = new SpannableString(
                                 url);
                           if (url.contains(",")) {
                              for (String splitUrl : url.split(",")) {
                                 UtilityManager.callCommaSeperatedURLinit(
                                       getActivity(), splitUrl.trim(),
                                       spannableString, url.trim());
                              }
                           } else {
                              UtilityManager.callCommaSeperatedURLinit(
                                    getActivity(), url.trim(), spannableString,
                                    url.trim());
                           }

                           txtViewValue.setText(spannableString);
                           txtViewValue.setMovementMethod(LinkMovementMethod
                                 .getInstance());
                           txtViewValue.setHighlightColor(Color.TRANSPARENT);
                        }
                        if (i != 0)
                           params1.addRule(RelativeLayout.BELOW, i - 1);
                        // Piece lines are gated on a visible mapping and a non-empty column name
                        // only; the value is known to contain a comma here.
                        if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                              && !sortedParseData.get(i).fieldColumnName
                                    .equals("")) {
                           lL.addView(txtViewValue);
                        }
                        id++;
                     }
                  } else {
                     // Single-value form: the view uses id i and is added only when visible and
                     // non-empty.
                     TextView txtViewValue = new TextView(context);
                     txtViewValue.setId(i);
                     txtViewValue
                           .setText(sortedParseData.get(i).fieldColoumnValue);
                     txtViewValue.setTextColor(Color.BLACK);
                     txtViewValue.setTypeface(UtilityManager.Typeface(
                           getActivity(), "Roboto-Medium"));

                     txtViewValue
                           .setPadding(
                                 (int) getResources()
                                       .getDimension(
                                             R.dimen.directory_search_detail_left),
                                 10,
                                 (int) getResources()
                                       .getDimension(
                                             R.dimen.directory_search_detail_right),
                                 (int) 20);
                     if (isNumberValid(sortedParseData
                           .get(i).fieldColoumnValue.trim())) {
                        Linkify.addLinks(txtViewValue, Linkify.PHONE_NUMBERS);
                     } else if (isEmailValid(sortedParseData
                           .get(i).fieldColoumnValue.trim())) {
                        Linkify.addLinks(txtViewValue, Linkify.EMAIL_ADDRESSES);
                     } else if (isUrlValid(sortedParseData.get(i).fieldColoumnValue
                           .trim())) {
                        String url = sortedParseData.get(i).fieldColoumnValue;
                        SpannableString spannableString = new SpannableString(
                              url);
                        if (url.contains(",")) {
                           for (String splitUrl : url.split(",")) {
                              UtilityManager
                                    .callCommaSeperatedURLinit(getActivity(),
                                          splitUrl.trim(), spannableString,
                                          url.trim());
                           }
                        } else {
                           UtilityManager.callCommaSeperatedURLinit(getActivity(),
                                 url.trim(), spannableString, url.trim());
                        }

                        txtViewValue.setText(spannableString);
                        txtViewValue.setMovementMethod(LinkMovementMethod
                              .getInstance());
                        txtViewValue.setHighlightColor(Color.TRANSPARENT);
                     }
                     if (i != 0)
                        params1.addRule(RelativeLayout.BELOW, i - 1);
                     if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                           && !sortedParseData.get(i).fieldColoumnValue
                                 .equals(""))
                        lL.addView(txtViewValue);
                  }

                  break;

               }
               // Type 3: a header, then every comma-separated piece as its own underlined line,
               // with a thin divider after each.
               case 3: {

                  TextView csvTitle = new TextView(context);
                  csvTitle.setBackgroundColor(getResources().getColor(
                        R.color.directory_search_detail_header_color));
                  csvTitle.setId(i);
                  csvTitle.setText(fieldMapping.DisplayName);
                  csvTitle.setTypeface(UtilityManager.Typeface(getActivity(),
                        "Roboto-Medium"));
                  csvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                  csvTitle.setTextColor(Color.parseColor("#585858"));
                  csvTitle.setPadding((int) getResources().getDimension(
                        R.dimen.directory_search_detail_left), 10,
                        (int) getResources().getDimension(
                              R.dimen.directory_search_detail_right), 10);
                  if (i != 0)
                     params1.addRule(RelativeLayout.BELOW, i - 1);
                  // This header does not check the value, so a visible field with an empty value
                  // still shows its header.
                  if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                        && !sortedParseData.get(i).fieldColumnName.equals(""))
                     lL.addView(csvTitle);

                  String arraycsv = sortedParseData.get(i).fieldColoumnValue;
                  // An empty value splits into one empty piece. Its text view is not added, but
                  // its divider is, so the header is followed by a single divider.
                  for (String split : arraycsv.split(",")) {
                     TextView csvViewValue = new TextView(context);
                     csvViewValue.setId(i);
                     csvViewValue.setTextColor(Color.BLACK);
                     csvViewValue
                           .setPadding(
                                 (int) getResources()
                                       .getDimension(
                                             R.dimen.directory_search_detail_left),
                                 10,
                                 (int) getResources()
                                       .getDimension(
                                             R.dimen.directory_search_detail_right),
                                 10);
                     csvViewValue.setTypeface(UtilityManager.Typeface(
                           getActivity(), "Roboto-Medium"));
                     csvViewValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                     // The underline is applied to every piece, linked or not, through the paint
                     // flags.
                     csvViewValue.setPaintFlags(csvViewValue.getPaintFlags()
                           | Paint.UNDERLINE_TEXT_FLAG);
                     // Phone and email pieces are shown trimmed; web-address and other pieces keep
                     // their original spacing.
                     if (isNumberValid(split.trim())) {
                        csvViewValue.setText(split.trim());

                        Linkify.addLinks(csvViewValue, Linkify.PHONE_NUMBERS);
                     } else if (isEmailValid(split.trim())) {
                        csvViewValue.setText(split.trim());

                        Linkify.addLinks(csvViewValue, Linkify.EMAIL_ADDRESSES);
                     } else if (isUrlValid(split.trim())) {
                        String url = split;
                        SpannableString spannableString = new SpannableString(
                              url);
                        if (url.contains(",")) {
                           for (String splitUrl : url.split(",")) {
                              UtilityManager
                                    .callCommaSeperatedURLinit(getActivity(),
                                          splitUrl.trim(), spannableString,
                                          url.trim());
                           }
                        } else {
                           UtilityManager.callCommaSeperatedURLinit(getActivity(),
                                 url.trim(), spannableString, url.trim());
                        }

                        csvViewValue.setText(spannableString);
                        csvViewValue.setMovementMethod(LinkMovementMethod
                              .getInstance());
                        csvViewValue.setHighlightColor(Color.TRANSPARENT);
                     } else {
                        // Anything else goes through UtilityManager.linkifyToAutoDetectLink as a
                        // Spannable. It is shown at 14dp instead of 16 and made clickable with
                        // LinkMovementMethod.
                        Spannable spannableText = new SpannableString(split);
                        UtilityManager.linkifyToAutoDetectLink(spannableText);
                        csvViewValue.setText(spannableText,
                              TextView.BufferType.SPANNABLE);

                        csvViewValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                              14);
                        csvViewValue.setMovementMethod(LinkMovementMethod
                              .getInstance());
                     }
                     if (i != 0)
                        params1.addRule(RelativeLayout.BELOW, i - 1);
                     // The piece view needs a visible mapping and a non-empty overall value, while
                     // the divider that follows is added unconditionally.
                     if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                           && !sortedParseData.get(i).fieldColoumnValue
                                 .equals(""))
                        lL.addView(csvViewValue);
                     // Each piece's divider is 1 pixel high, with the same left and right insets
                     // as the text.
                     RelativeLayout.LayoutParams lineparams = new RelativeLayout.LayoutParams(
                           RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                     View line = new View(context);
                     lineparams.setMargins((int) getResources().getDimension(
                           R.dimen.directory_search_detail_left), 0,
                           (int) getResources().getDimension(
                                 R.dimen.directory_search_detail_right), 0);
                     lineparams.addRule(RelativeLayout.BELOW, 1);
                     line.setLayoutParams(lineparams);
                     line.setBackgroundColor(Color.parseColor("#dbdbdb"));
                     line.setId(2);
                     lL.addView(line);
                  }
                  break;
               }
               // Type 4, link: the value is always handled as one or more comma-separated web
               // addresses, then scanned for emails and phone numbers, without the pattern checks
               // that the other types run first.
               case 4: {

                  TextView urlTitle = new TextView(context);
                  urlTitle.setBackgroundColor(getResources().getColor(
                        R.color.directory_search_detail_header_color));
                  urlTitle.setId(i);
                  urlTitle.setTypeface(UtilityManager.Typeface(getActivity(),
                        "Roboto-Medium"));
                  urlTitle.setText(fieldMapping.DisplayName);
                  urlTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                  urlTitle.setTextColor(Color.parseColor("#585858"));
                  urlTitle.setPadding((int) getResources().getDimension(
                        R.dimen.directory_search_detail_left), (int) getResources()
                        .getDimension(R.dimen.directory_search_detail_right),
                        (int) getResources().getDimension(
                              R.dimen.directory_search_detail_right), 10);
                  if (i != 0)
                     params1.addRule(RelativeLayout.BELOW, i - 1);
                  // The header needs a visible mapping and a non-empty column name and value, the
                  // same gate as type 1.
                  if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                        && !sortedParseData.get(i).fieldColumnName.equals("")
                        && !sortedParseData.get(i).fieldColoumnValue
                              .equals(""))
                     lL.addView(urlTitle);

                  TextView urlViewValue = new TextView(context);
                  urlViewValue.setId(i);
                  urlViewValue.setText(sortedParseData.get(i).fieldColoumnValue);
                  urlViewValue.setTextColor(Color.BLACK);
                  urlViewValue
                        .setPadding(
                              (int) getResources().getDimension(
                                    R.dimen.directory_search_detail_left),
                              (int) getResources()
                                    .getDimension(
                                          R.dimen.directory_search_detail_top),
                              (int) getResources()
                                    .getDimension(
                                          R.dimen.directory_search_detail_right),
                              (int) getResources()
                                    .getDimension(
                                          R.dimen.directory_search_detail_bottom));
                  urlViewValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                  urlViewValue.setTypeface(UtilityManager.Typeface(getActivity(),
                        "Roboto-Medium"));
                  urlViewValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                  // The whole untrimmed value becomes the text, and each trimmed comma piece is
                  // passed separately along with the full trimmed value.
                  String url = sortedParseData.get(i).fieldColoumnValue;
                  SpannableString spannableString = new SpannableString(url);
                  if (url.contains(",")) {
                     for (String splitUrl : url.split(",")) {
                        UtilityManager.callCommaSeperatedURLinit(getActivity(),
                              splitUrl.trim(), spannableString, url.trim());
                     }
                  } else {
                     UtilityManager.callCommaSeperatedURLinit(getActivity(),
                           url.trim(), spannableString, url.trim());
                  }

                  urlViewValue.setText(spannableString);
                  urlViewValue.setMovementMethod(LinkMovementMethod
                        .getInstance());
                  urlViewValue.setHighlightColor(Color.TRANSPARENT);
                  // Linkify runs last, on text that already holds the spans set above, and adds
                  // email and phone links to it.
                  Linkify.addLinks(urlViewValue,
                        Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                  if (i != 0)
                     params1.addRule(RelativeLayout.BELOW, i - 1);
                  if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                        && !sortedParseData.get(i).fieldColoumnValue.equals(""))
                     lL.addView(urlViewValue);
                  break;
               }

               case 5: {
                  /** IMAGE */
                  if (fieldMapping.IsTopLeftImage) {
                     // The top-left image was already drawn beside the first text field, so it is
                     // skipped here. continue moves to the next mapping, and the pair still gets
                     // its divider.
                     continue;
                  }
                  // Other images get a header and a 150 by 170 pixel image stretched with FIT_XY,
                  // loaded from ResourceURL plus "/" plus the value.
                  TextView imageTitle = new TextView(context);
                  imageTitle.setBackgroundColor(getResources().getColor(
                        R.color.directory_search_detail_header_color));
                  imageTitle.setId(i);
                  imageTitle.setText(fieldMapping.DisplayName);
                  imageTitle.setTypeface(UtilityManager.Typeface(getActivity(),
                        "Roboto-Medium"));
                  imageTitle.setTextColor(Color.parseColor("#585858"));
                  imageTitle
                        .setPadding((int) getResources().getDimension(
                              R.dimen.directory_search_detail_left), 10,
                              (int) getResources().getDimension(
                                    R.dimen.directory_search_detail_right), 10);
                  if (i != 0)
                     params1.addRule(RelativeLayout.BELOW, i - 1);

                  if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                        && !sortedParseData.get(i).fieldColumnName.equals("")
                        && !sortedParseData.get(i).fieldColoumnValue
                              .equals(""))
                     lL.addView(imageTitle);

                  ImageView imageurlViewValue = new ImageView(context);
                  imageurlViewValue.setId(i);
                  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(150,
                        170);
                  imageurlViewValue.setLayoutParams(layoutParams);
                  imageurlViewValue
                        .setPadding((int) getResources().getDimension(
                              R.dimen.directory_search_detail_left), 10,
                              (int) getResources().getDimension(
                                    R.dimen.directory_search_detail_right), 20);
                  imageurlViewValue.setScaleType(ImageView.ScaleType.FIT_XY);
                  DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true)
                        .resetViewBeforeLoading(true)
                        .showImageForEmptyUri(R.drawable.image_not_available)
                        .showImageOnFail(R.drawable.image_not_available)
                        .showImageOnLoading(R.drawable.image_not_available)
                        .build();
                  ImageLoader imageLoader = ImageLoader.getInstance();
                  String imagename = sortedParseData.get(i).fieldColoumnValue;
                  imageLoader
                        .displayImage(
                              DirectorySearchDetailFragment.dataContentListing.DirectorySearchListing.ResourceURL
                                    + "/" + imagename, imageurlViewValue,
                              options);
                  // Same click behaviour as the top-left image: open the cached file if the lookup
                  // returned one, otherwise write and open the placeholder JPEG.
                  final File file = imageLoader.getDiscCache().get(
                        DirectorySearchDetailFragment.dataContentListing.DirectorySearchListing.ResourceURL
                              + "/" + imagename);
                  imageurlViewValue.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View v) {
                        if (file != null) {
                           Uri path1 = Uri.parse("file://"
                                 + file.getAbsolutePath());
                           Intent intent = new Intent();
                           intent.setAction(android.content.Intent.ACTION_VIEW);
                           intent.setDataAndType(
                                 Uri.parse("file://" + file.getAbsolutePath()),
                                 "image/*");

                           DirectorySearchDetailFragment.this.context.startActivity(intent);
                        } else {
                           Bitmap bitmap = BitmapFactory.decodeResource(
                                 DirectorySearchDetailFragment.this.context.getResources(),
                                 R.drawable.image_not_available);
                           ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                           bitmap.compress(Bitmap.CompressFormat.JPEG, 40,
                                 bytes);
                           File f = new File(Environment
                                 .getExternalStorageDirectory()
                                 + File.separator
                                 + "ds_image_not_found.jpg");
                           try {
                              f.createNewFile();
                              FileOutputStream fo = new FileOutputStream(f);
                              fo.write(bytes.toByteArray());
                              fo.close();
                           } catch (IOException e) {
                              e.printStackTrace();
                           }
                           Uri path = Uri.fromFile(f);

                           Intent intent = new Intent();
                           intent.setAction(android.content.Intent.ACTION_VIEW);
                           intent.setDataAndType(path, "image/*");
                           DirectorySearchDetailFragment.this.context.startActivity(intent);
                        }
                     }
                  });

                  if (i != 0)
                     params1.addRule(RelativeLayout.BELOW, i - 1);
                  if (i != 0)
                     params1.addRule(RelativeLayout.ALIGN_LEFT, i - 1);
                  // Added only if visible and the value is non-empty, so an empty image field
                  // shows neither header nor image.
                  if (fieldMapping.IsHidden.equalsIgnoreCase("false")
                        && !sortedParseData.get(i).fieldColoumnValue.equals(""))
                     lL.addView(imageurlViewValue);
                  break;
               }
               // Unknown types render nothing for the pair.
               default: {

               }

               }
            }
         }
         // Divider after every collected pair, including pairs whose views were all hidden, so
         // hidden fields still leave a 1-pixel line.
         RelativeLayout.LayoutParams lineparams = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.MATCH_PARENT, 1);
         View line = new View(context);
         lineparams.addRule(RelativeLayout.BELOW, 1);
         line.setLayoutParams(lineparams);
         line.setBackgroundColor(Color.parseColor("#dbdbdb"));
         line.setId(2);
         lL.addView(line);
      }
      // The finished list is attached once, after every pair is processed.
      DSDetails.addView(lL);
      // onCreateOptionsMenu later uses this animation as the tablet menu icon when the screen is
      // already a favourite.
      UtilityManager.anim = UtilityManager.FrameAnimation(getActivity());
      return rootView;
   }

   /**
    * Full match against the platform email pattern; callers trim first, because a leading or
    * trailing space makes the match fail.
    */
   public static boolean isEmailValid(String email) {
      boolean isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
      return isValid;
   }

   /**
    * Whole-string match against Patterns.PHONE, which accepts digits with spaces, dots, dashes,
    * parentheses and an optional leading +, so ordinary numbers qualify too. Callers test this
    * before email and URL.
    */
   public static boolean isNumberValid(String phone2) {
      return Patterns.PHONE.matcher(phone2).matches();
   }

   /**
    * Whole-string match against Patterns.WEB_URL, which accepts addresses with or without a
    * scheme, such as a bare domain.
    */
   public static boolean isUrlValid(String url) {
      boolean isValid = Patterns.WEB_URL.matcher(url).matches();
      return isValid;
   }

   /**
    * Each time the fragment resumes, this recolours and retitles the host action bar, requests a
    * menu rebuild, applies the shared orientation and shows the bar.
    */
   @Override
   public void onResume() {
      super.onResume();
      ((AppCompatActivity) getActivity()).getSupportActionBar()
            .setBackgroundDrawable(
                  new ColorDrawable(Color
                        .parseColor(UtilityManager.navigationBarBgColor)));

      // On tablets the host must be MainActivity_Tablet, because its frameType is set through a
      // cast. The title here omits " Details" and is wrapped in big.
      if (UtilityManager.isTablet(getActivity())) {
         titleText = DirectorySearchDetailFragment.dataContentListing.Title;
         ((AppCompatActivity) getActivity())
               .getSupportActionBar()
               .setTitle(
                     Html.fromHtml("<font color='"
                           + UtilityManager.navigationBarBgTextColor
                           + "'><big>" + titleText + "</big></font>"));
         ((MainActivity_Tablet) getActivity()).frameType = "ListContainer";
      } else {
         // The title is concatenated into HTML without escaping, so a title containing < or & is
         // parsed as markup by Html.fromHtml.
         titleText = DirectorySearchDetailFragment.dataContentListing.Title + " Details";
         ((AppCompatActivity) getActivity())
               .getSupportActionBar()
               .setTitle(
                     Html.fromHtml("<font color='"
                           + UtilityManager.navigationBarBgTextColor + "'>"
                           + titleText + "</font>"));
      }

      // Asks the host to rebuild the menu, so onCreateOptionsMenu and onPrepareOptionsMenu run
      // again with the refreshed state.
      getActivity().invalidateOptionsMenu();
      getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
      ((AppCompatActivity) getActivity()).getSupportActionBar().show();
   }

   /**
    * Repeats the action-bar styling on each menu preparation, so the bar stays coloured and titled
    * even when only the menu is refreshed. On phones the title gains " Details". On tablets it is
    * the bare title, and the host's frameType is reset to an empty string after onResume set it to
    * "ListContainer".
    */
   @Override
   public void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
      if (!UtilityManager.isTablet(getActivity())) {
         ((AppCompatActivity) getActivity())
               .getSupportActionBar()
               .setBackgroundDrawable(
                     new ColorDrawable(Color
                           .parseColor(UtilityManager.navigationBarBgColor)));
         titleText = DirectorySearchDetailFragment.dataContentListing.Title + " Details";
         ((AppCompatActivity) getActivity())
               .getSupportActionBar()
               .setTitle(
                     Html.fromHtml("<font color='"
                           + UtilityManager.navigationBarBgTextColor + "'>"
                           + titleText + "</font>"));

         getActivity()
               .setRequestedOrientation(UtilityManager.screenOrientation);
         ((AppCompatActivity) getActivity()).getSupportActionBar().show();
      } else {
         ((AppCompatActivity) getActivity())
               .getSupportActionBar()
               .setBackgroundDrawable(
                     new ColorDrawable(Color
                           .parseColor(UtilityManager.navigationBarBgColor)));
         if (UtilityManager.isTablet(getActivity())) {
            titleText = DirectorySearchDetailFragment.dataContentListing.Title;
            ((AppCompatActivity) getActivity())
                  .getSupportActionBar()
                  .setTitle(
                        Html.fromHtml("<font color='"
                              + UtilityManager.navigationBarBgTextColor
                              + "'><big>" + titleText + "</big></font>"));
            ((MainActivity_Tablet) getActivity()).frameType = "";
         }
         getActivity()
               .setRequestedOrientation(UtilityManager.screenOrientation);
         ((AppCompatActivity) getActivity()).getSupportActionBar().show();
      }
   }

   /**
    * menu.clear() empties the shared menu, so items already added by the host are removed as well.
    * Only tablets keep the inflated favourite menu; on phones the menu is cleared again, so this
    * fragment contributes no items.
    */
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      menu.clear();
      inflater.inflate(R.menu.favorite_menu, menu);
      if (UtilityManager.isTablet(getActivity())) {

         // Favourite state is looked up by DirectorySearchFragment.ScreenId alone, so every detail
         // screen opened under the same screen id shares one lookup key.
         boolean favoriteStatus = UtilityManager.getNewFavoriteStatus(
               getActivity(), DirectorySearchFragment.ScreenId);
         if (favoriteStatus) {
            // menu.getItem(0) relies on the favourite entry being the first item in favorite_menu.
            menu.getItem(0).setIcon(UtilityManager.anim);
         } else {
            menu.getItem(0).setIcon(
                  ResourceManager.GetImageFromResources(getActivity(),
                        "fav_unmarked.png"));

         }
      } else {
         menu.clear();
      }
   }

   /**
    * On tablets, a tap on the favourite item replaces it with a progress action view and starts
    * ChangeFavIconService with the screen id, the item, the handler and the current titleText. The
    * item is also stored in BootStrapActivity.favItemMenu and the activity in
    * HandlerForFavorite.context, both static fields.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {

      switch (item.getItemId()) {

      case R.id.favorite_menu:

         // This check matches onCreateOptionsMenu, which leaves the favourite item in the menu
         // only on tablets.
         if (UtilityManager.isTablet(getActivity())) {
            BootStrapActivity.favItemMenu = item;
            BootStrapActivity.favItemMenu
                  .setActionView(R.layout.actionbarprogresslayout);

            HandlerForFavorite hand = new HandlerForFavorite();
            // ChangeFavIconService is an inner class of UtilityManager, so an instance is created
            // only to qualify the new expression.
            UtilityManager util = new UtilityManager();
            HandlerForFavorite.context = getActivity();
            // titleText is whatever onResume or onPrepareOptionsMenu last set, which on tablets is
            // the bare listing title.
            util.new ChangeFavIconService(getActivity(),
                  DirectorySearchFragment.ScreenId, item, hand.favHandler,
                  titleText).execute();
         }
      // The favourite case falls through to here, and the method returns false in every case, so
      // the selection is not reported as consumed and normal menu processing continues.
      default:
         break;
      }
      return false;
   }
}
