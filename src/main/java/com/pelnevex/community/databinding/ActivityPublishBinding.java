/*
 * Binds the views of the activity_publish layout to public final fields: a LinearLayout root plus
 * fifty-five required descendants. The inflate overloads build the tree and delegate to bind. bind
 * fetches each view by id in alphabetical order and stops at the first one absent. Otherwise it
 * feeds all of them to the private constructor in that same order. No state exists beyond the
 * fields set once in that constructor, so a binding object only holds fixed references into the
 * tree it was bound to.
 */
package com.pelnevex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevex.community.R;

public final class ActivityPublishBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView barTitle;

    /**
     * btn_back must be a FrameLayout, unlike the other buttons here, which are TextViews. Each
     * field's type is enforced when its view is looked up, so changing a view's class in the
     * layout means changing the type here as well.
     */
    @NonNull
    public final FrameLayout btnBack;

    @NonNull
    public final TextView btnBgColor;

    @NonNull
    public final TextView btnBold;

    @NonNull
    public final TextView btnClear;

    @NonNull
    public final TextView btnCode;

    @NonNull
    public final TextView btnColor;

    @NonNull
    public final TextView btnEmoji;

    @NonNull
    public final TextView btnH2;

    @NonNull
    public final TextView btnItalic;

    @NonNull
    public final TextView btnList;

    @NonNull
    public final TextView btnPick;

    @NonNull
    public final TextView btnSubmit;

    @NonNull
    public final TextView btnTopic;

    @NonNull
    public final TextView btnUnderline;

    @NonNull
    public final TextView btnVideo;

    @NonNull
    public final TextView btnVideoInline;

    @NonNull
    public final TextView categoryLabel;

    @NonNull
    public final LinearLayout categoryRow;

    @NonNull
    public final CheckBox checkHidden;

    /**
     * Both editor and hiddenEditor are held as plain WebView references. Nothing in this class
     * loads content into them or configures them.
     */
    @NonNull
    public final WebView editor;

    @NonNull
    public final TextView emojiCollapse;

    @NonNull
    public final LinearLayout emojiPanel;

    @NonNull
    public final LinearLayout emojiRow;

    @NonNull
    public final TextView emojiSwitch;

    @NonNull
    public final EditText fileCode;

    @NonNull
    public final RadioButton filePermAll;

    @NonNull
    public final RadioButton filePermComment;

    /**
     * The radio groups and radio buttons are bound as independent fields. Which button sits inside
     * which group is decided by the layout, and this class never checks it.
     */
    @NonNull
    public final RadioGroup filePermGroup;

    @NonNull
    public final RadioButton filePermPoints;

    @NonNull
    public final EditText filePoints;

    @NonNull
    public final LinearLayout fileSection;

    @NonNull
    public final EditText fileUrl;

    @NonNull
    public final TextView hiddenBold;

    @NonNull
    public final LinearLayout hiddenCard;

    @NonNull
    public final TextView hiddenCode;

    @NonNull
    public final WebView hiddenEditor;

    @NonNull
    public final TextView hiddenH2;

    @NonNull
    public final TextView hiddenImage;

    @NonNull
    public final TextView hiddenItalic;

    @NonNull
    public final TextView hiddenList;

    @NonNull
    public final LinearLayout hiddenToolbar;

    @NonNull
    public final TextView hiddenUnderline;

    @NonNull
    public final LinearLayout imageRow;

    @NonNull
    public final EditText pointsInput;

    @NonNull
    public final RadioButton radioComment;

    @NonNull
    public final RadioButton radioPoints;

    @NonNull
    public final RadioButton radioPublic;

    /**
     * An EditText held under the name title. It is a separate view from barTitle, which is a
     * TextView.
     */
    @NonNull
    public final EditText title;

    @NonNull
    public final LinearLayout toolbar;

    @NonNull
    public final LinearLayout toolbar2;

    @NonNull
    public final LinearLayout topicRow;

    @NonNull
    public final LinearLayout topicsBox;

    @NonNull
    public final LinearLayout unlockCard;

    @NonNull
    public final RadioGroup unlockGroup;

    /**
     * Parameters follow the same alphabetical order as the field declarations and the lookups in
     * bind. Many neighbouring parameters share a type, such as runs of TextView, LinearLayout and
     * RadioButton. A swapped argument would therefore still compile and silently bind the wrong
     * view, so a new view must be added at matching positions in all three places.
     */
    private ActivityPublishBinding(@NonNull LinearLayout rootView, @NonNull TextView barTitle,
            @NonNull FrameLayout btnBack, @NonNull TextView btnBgColor, @NonNull TextView btnBold,
            @NonNull TextView btnClear, @NonNull TextView btnCode, @NonNull TextView btnColor,
            @NonNull TextView btnEmoji, @NonNull TextView btnH2, @NonNull TextView btnItalic,
            @NonNull TextView btnList, @NonNull TextView btnPick, @NonNull TextView btnSubmit,
            @NonNull TextView btnTopic, @NonNull TextView btnUnderline, @NonNull TextView btnVideo,
            @NonNull TextView btnVideoInline, @NonNull TextView categoryLabel,
            @NonNull LinearLayout categoryRow, @NonNull CheckBox checkHidden,
            @NonNull WebView editor, @NonNull TextView emojiCollapse,
            @NonNull LinearLayout emojiPanel, @NonNull LinearLayout emojiRow,
            @NonNull TextView emojiSwitch, @NonNull EditText fileCode,
            @NonNull RadioButton filePermAll, @NonNull RadioButton filePermComment,
            @NonNull RadioGroup filePermGroup, @NonNull RadioButton filePermPoints,
            @NonNull EditText filePoints, @NonNull LinearLayout fileSection, @NonNull EditText fileUrl,
            @NonNull TextView hiddenBold, @NonNull LinearLayout hiddenCard,
            @NonNull TextView hiddenCode, @NonNull WebView hiddenEditor, @NonNull TextView hiddenH2,
            @NonNull TextView hiddenImage, @NonNull TextView hiddenItalic,
            @NonNull TextView hiddenList, @NonNull LinearLayout hiddenToolbar,
            @NonNull TextView hiddenUnderline, @NonNull LinearLayout imageRow,
            @NonNull EditText pointsInput, @NonNull RadioButton radioComment,
            @NonNull RadioButton radioPoints, @NonNull RadioButton radioPublic,
            @NonNull EditText title, @NonNull LinearLayout toolbar, @NonNull LinearLayout toolbar2,
            @NonNull LinearLayout topicRow, @NonNull LinearLayout topicsBox,
            @NonNull LinearLayout unlockCard, @NonNull RadioGroup unlockGroup) {
        // Every field is final and set exactly once here, so a binding can never be repointed at
        // other views after construction.
        this.rootView = rootView;
        this.barTitle = barTitle;
        this.btnBack = btnBack;
        this.btnBgColor = btnBgColor;
        this.btnBold = btnBold;
        this.btnClear = btnClear;
        this.btnCode = btnCode;
        this.btnColor = btnColor;
        this.btnEmoji = btnEmoji;
        this.btnH2 = btnH2;
        this.btnItalic = btnItalic;
        this.btnList = btnList;
        this.btnPick = btnPick;
        this.btnSubmit = btnSubmit;
        this.btnTopic = btnTopic;
        this.btnUnderline = btnUnderline;
        this.btnVideo = btnVideo;
        this.btnVideoInline = btnVideoInline;
        this.categoryLabel = categoryLabel;
        this.categoryRow = categoryRow;
        this.checkHidden = checkHidden;
        this.editor = editor;
        this.emojiCollapse = emojiCollapse;
        this.emojiPanel = emojiPanel;
        this.emojiRow = emojiRow;
        this.emojiSwitch = emojiSwitch;
        this.fileCode = fileCode;
        this.filePermAll = filePermAll;
        this.filePermComment = filePermComment;
        this.filePermGroup = filePermGroup;
        this.filePermPoints = filePermPoints;
        this.filePoints = filePoints;
        this.fileSection = fileSection;
        this.fileUrl = fileUrl;
        this.hiddenBold = hiddenBold;
        this.hiddenCard = hiddenCard;
        this.hiddenCode = hiddenCode;
        this.hiddenEditor = hiddenEditor;
        this.hiddenH2 = hiddenH2;
        this.hiddenImage = hiddenImage;
        this.hiddenItalic = hiddenItalic;
        this.hiddenList = hiddenList;
        this.hiddenToolbar = hiddenToolbar;
        this.hiddenUnderline = hiddenUnderline;
        this.imageRow = imageRow;
        this.pointsInput = pointsInput;
        this.radioComment = radioComment;
        this.radioPoints = radioPoints;
        this.radioPublic = radioPublic;
        this.title = title;
        this.toolbar = toolbar;
        this.toolbar2 = toolbar2;
        this.topicRow = topicRow;
        this.topicsBox = topicsBox;
        this.unlockCard = unlockCard;
        this.unlockGroup = unlockGroup;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // The return type narrows ViewBinding's View to LinearLayout, so callers get the root
        // without a cast.
        return rootView;
    }

    @NonNull
    public static ActivityPublishBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root carries no layout params from a container until
        // something adds it to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPublishBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, because attaching would make inflate return the parent
        // instead of the layout's root. The parent, when present, still provides layout params for
        // that root.
        View root = inflater.inflate(R.layout.activity_publish, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, since parent is
            // dereferenced here without a check.
            parent.addView(root);
        }
        // Binding runs after the optional attach. If a view is missing, the exception is thrown
        // with the root already added to parent.
        return bind(root);
    }

    @NonNull
    public static ActivityPublishBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view still in id.
        int id;
        missingId: {
            // Each step overwrites id before searching, so when several views are absent only the
            // earliest is reported. For example, if both bar_title and unlock_group are missing,
            // the message names bar_title.
            id = R.id.bar_title;
            // findChildViewById returns an unchecked generic, so assigning it to a TextView local
            // casts the found view. If the layout held some other class under bar_title, this line
            // would throw ClassCastException instead of reaching the missing-view exception.
            TextView barTitle = ViewBindings.findChildViewById(rootView, id);
            if (barTitle == null) {
                break missingId;
            }

            id = R.id.btn_back;
            // Each lookup searches the views below rootView, so these views may sit at any depth
            // inside nested containers of the layout.
            FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_bg_color;
            TextView btnBgColor = ViewBindings.findChildViewById(rootView, id);
            if (btnBgColor == null) {
                break missingId;
            }

            id = R.id.btn_bold;
            TextView btnBold = ViewBindings.findChildViewById(rootView, id);
            if (btnBold == null) {
                break missingId;
            }

            id = R.id.btn_clear;
            TextView btnClear = ViewBindings.findChildViewById(rootView, id);
            if (btnClear == null) {
                break missingId;
            }

            id = R.id.btn_code;
            TextView btnCode = ViewBindings.findChildViewById(rootView, id);
            if (btnCode == null) {
                break missingId;
            }

            id = R.id.btn_color;
            TextView btnColor = ViewBindings.findChildViewById(rootView, id);
            if (btnColor == null) {
                break missingId;
            }

            id = R.id.btn_emoji;
            TextView btnEmoji = ViewBindings.findChildViewById(rootView, id);
            if (btnEmoji == null) {
                break missingId;
            }

            id = R.id.btn_h2;
            TextView btnH2 = ViewBindings.findChildViewById(rootView, id);
            if (btnH2 == null) {
                break missingId;
            }

            id = R.id.btn_italic;
            TextView btnItalic = ViewBindings.findChildViewById(rootView, id);
            if (btnItalic == null) {
                break missingId;
            }

            id = R.id.btn_list;
            TextView btnList = ViewBindings.findChildViewById(rootView, id);
            if (btnList == null) {
                break missingId;
            }

            id = R.id.btn_pick;
            TextView btnPick = ViewBindings.findChildViewById(rootView, id);
            if (btnPick == null) {
                break missingId;
            }

            id = R.id.btn_submit;
            TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.btn_topic;
            TextView btnTopic = ViewBindings.findChildViewById(rootView, id);
            if (btnTopic == null) {
                break missingId;
            }

            id = R.id.btn_underline;
            TextView btnUnderline = ViewBindings.findChildViewById(rootView, id);
            if (btnUnderline == null) {
                break missingId;
            }

            id = R.id.btn_video;
            TextView btnVideo = ViewBindings.findChildViewById(rootView, id);
            if (btnVideo == null) {
                break missingId;
            }

            id = R.id.btn_video_inline;
            TextView btnVideoInline = ViewBindings.findChildViewById(rootView, id);
            if (btnVideoInline == null) {
                break missingId;
            }

            id = R.id.category_label;
            TextView categoryLabel = ViewBindings.findChildViewById(rootView, id);
            if (categoryLabel == null) {
                break missingId;
            }

            id = R.id.category_row;
            LinearLayout categoryRow = ViewBindings.findChildViewById(rootView, id);
            if (categoryRow == null) {
                break missingId;
            }

            id = R.id.check_hidden;
            // check_hidden is required like every other view. This binding has no optional
            // lookups, so even a view that a screen shows only sometimes must still exist in the
            // layout.
            CheckBox checkHidden = ViewBindings.findChildViewById(rootView, id);
            if (checkHidden == null) {
                break missingId;
            }

            id = R.id.editor;
            WebView editor = ViewBindings.findChildViewById(rootView, id);
            if (editor == null) {
                break missingId;
            }

            id = R.id.emoji_collapse;
            TextView emojiCollapse = ViewBindings.findChildViewById(rootView, id);
            if (emojiCollapse == null) {
                break missingId;
            }

            id = R.id.emoji_panel;
            LinearLayout emojiPanel = ViewBindings.findChildViewById(rootView, id);
            if (emojiPanel == null) {
                break missingId;
            }

            id = R.id.emoji_row;
            LinearLayout emojiRow = ViewBindings.findChildViewById(rootView, id);
            if (emojiRow == null) {
                break missingId;
            }

            id = R.id.emoji_switch;
            TextView emojiSwitch = ViewBindings.findChildViewById(rootView, id);
            if (emojiSwitch == null) {
                break missingId;
            }

            id = R.id.file_code;
            EditText fileCode = ViewBindings.findChildViewById(rootView, id);
            if (fileCode == null) {
                break missingId;
            }

            id = R.id.file_perm_all;
            RadioButton filePermAll = ViewBindings.findChildViewById(rootView, id);
            if (filePermAll == null) {
                break missingId;
            }

            id = R.id.file_perm_comment;
            RadioButton filePermComment = ViewBindings.findChildViewById(rootView, id);
            if (filePermComment == null) {
                break missingId;
            }

            id = R.id.file_perm_group;
            // file_perm_group is looked up between file_perm_comment and file_perm_points purely
            // because of alphabetical order, not nesting. The order affects nothing except which
            // id an error names.
            RadioGroup filePermGroup = ViewBindings.findChildViewById(rootView, id);
            if (filePermGroup == null) {
                break missingId;
            }

            id = R.id.file_perm_points;
            RadioButton filePermPoints = ViewBindings.findChildViewById(rootView, id);
            if (filePermPoints == null) {
                break missingId;
            }

            id = R.id.file_points;
            EditText filePoints = ViewBindings.findChildViewById(rootView, id);
            if (filePoints == null) {
                break missingId;
            }

            id = R.id.file_section;
            LinearLayout fileSection = ViewBindings.findChildViewById(rootView, id);
            if (fileSection == null) {
                break missingId;
            }

            id = R.id.file_url;
            EditText fileUrl = ViewBindings.findChildViewById(rootView, id);
            if (fileUrl == null) {
                break missingId;
            }

            id = R.id.hidden_bold;
            TextView hiddenBold = ViewBindings.findChildViewById(rootView, id);
            if (hiddenBold == null) {
                break missingId;
            }

            id = R.id.hidden_card;
            LinearLayout hiddenCard = ViewBindings.findChildViewById(rootView, id);
            if (hiddenCard == null) {
                break missingId;
            }

            id = R.id.hidden_code;
            TextView hiddenCode = ViewBindings.findChildViewById(rootView, id);
            if (hiddenCode == null) {
                break missingId;
            }

            id = R.id.hidden_editor;
            // hidden_editor, like editor, must be a WebView. A subclass of WebView declared in the
            // layout would also pass the cast on this line.
            WebView hiddenEditor = ViewBindings.findChildViewById(rootView, id);
            if (hiddenEditor == null) {
                break missingId;
            }

            id = R.id.hidden_h2;
            TextView hiddenH2 = ViewBindings.findChildViewById(rootView, id);
            if (hiddenH2 == null) {
                break missingId;
            }

            id = R.id.hidden_image;
            TextView hiddenImage = ViewBindings.findChildViewById(rootView, id);
            if (hiddenImage == null) {
                break missingId;
            }

            id = R.id.hidden_italic;
            TextView hiddenItalic = ViewBindings.findChildViewById(rootView, id);
            if (hiddenItalic == null) {
                break missingId;
            }

            id = R.id.hidden_list;
            TextView hiddenList = ViewBindings.findChildViewById(rootView, id);
            if (hiddenList == null) {
                break missingId;
            }

            id = R.id.hidden_toolbar;
            LinearLayout hiddenToolbar = ViewBindings.findChildViewById(rootView, id);
            if (hiddenToolbar == null) {
                break missingId;
            }

            id = R.id.hidden_underline;
            TextView hiddenUnderline = ViewBindings.findChildViewById(rootView, id);
            if (hiddenUnderline == null) {
                break missingId;
            }

            id = R.id.image_row;
            LinearLayout imageRow = ViewBindings.findChildViewById(rootView, id);
            if (imageRow == null) {
                break missingId;
            }

            id = R.id.points_input;
            EditText pointsInput = ViewBindings.findChildViewById(rootView, id);
            if (pointsInput == null) {
                break missingId;
            }

            id = R.id.radio_comment;
            RadioButton radioComment = ViewBindings.findChildViewById(rootView, id);
            if (radioComment == null) {
                break missingId;
            }

            id = R.id.radio_points;
            RadioButton radioPoints = ViewBindings.findChildViewById(rootView, id);
            if (radioPoints == null) {
                break missingId;
            }

            id = R.id.radio_public;
            RadioButton radioPublic = ViewBindings.findChildViewById(rootView, id);
            if (radioPublic == null) {
                break missingId;
            }

            id = R.id.title;
            // R.id.title is resolved only within the tree under rootView, so another layout using
            // the same id name does not interfere with this lookup.
            EditText title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.toolbar;
            LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar2;
            // toolbar and toolbar2 are distinct ids with distinct fields. The digit is part of the
            // generated name and is not an index into anything.
            LinearLayout toolbar2 = ViewBindings.findChildViewById(rootView, id);
            if (toolbar2 == null) {
                break missingId;
            }

            id = R.id.topic_row;
            LinearLayout topicRow = ViewBindings.findChildViewById(rootView, id);
            if (topicRow == null) {
                break missingId;
            }

            id = R.id.topics_box;
            LinearLayout topicsBox = ViewBindings.findChildViewById(rootView, id);
            if (topicsBox == null) {
                break missingId;
            }

            id = R.id.unlock_card;
            LinearLayout unlockCard = ViewBindings.findChildViewById(rootView, id);
            if (unlockCard == null) {
                break missingId;
            }

            id = R.id.unlock_group;
            // unlock_group is the last required view. Reaching the constructor call below
            // therefore means all fifty-five views were present with the expected types.
            RadioGroup unlockGroup = ViewBindings.findChildViewById(rootView, id);
            if (unlockGroup == null) {
                break missingId;
            }

            // The root is cast only here, after every child lookup has succeeded. A root of
            // another type fails with ClassCastException at this point, not earlier.
            return new ActivityPublishBinding((LinearLayout) rootView, barTitle, btnBack, btnBgColor,
                    btnBold, btnClear, btnCode, btnColor, btnEmoji, btnH2, btnItalic, btnList,
                    btnPick, btnSubmit, btnTopic, btnUnderline, btnVideo, btnVideoInline,
                    categoryLabel, categoryRow, checkHidden, editor, emojiCollapse, emojiPanel,
                    emojiRow, emojiSwitch, fileCode, filePermAll, filePermComment, filePermGroup,
                    filePermPoints, filePoints, fileSection, fileUrl, hiddenBold, hiddenCard,
                    hiddenCode, hiddenEditor, hiddenH2, hiddenImage, hiddenItalic, hiddenList,
                    hiddenToolbar, hiddenUnderline, imageRow, pointsInput, radioComment,
                    radioPoints, radioPublic, title, toolbar, toolbar2, topicRow, topicsBox,
                    unlockCard, unlockGroup);
        }
        // Reached only through a break, with id holding the first absent view. getResourceName
        // turns that integer into its package:type/entry name, so a missing btn_submit is reported
        // by name rather than as a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals a layout that does not match this binding. The exception propagates out of bind
        // and so out of both inflate overloads, and a partially built binding is never returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
