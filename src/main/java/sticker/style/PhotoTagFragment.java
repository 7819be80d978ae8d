/*
 * Shows one photo beside a tag editor, both filled from the fragment arguments in onViewCreated.
 * The photo argument is either a content URI string or a plain file path, and the tag list is
 * optional. The keyboard is shown for the tag field on resume and hidden on pause. The public
 * getTags and appendNewLine let the holder read the tags and push a newline into the editor.
 */
package sticker.style;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.base.BaseFragment;
import app.util.ImageLoader;
import app.util.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.uikit.widget.TagsEditText;
import com.style.sticker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoTagFragment extends BaseFragment {

    private SimpleDraweeView photoView;
    private TagsEditText tagsView;
    private String photoUrl;

    private void bindViews(View view) {
        photoView = view.findViewById(R.id.photo_view);
        tagsView = view.findViewById(R.id.tags_view);
    }

    private void loadPhoto() {
        if (getArguments() == null) {
            return;
        }
        photoUrl = getArguments().getString("photo_url");
        // Content URIs are loaded as they are; any other value is taken as a file-system path and
        // wrapped in a file-scheme URI.
        if (StringUtils.isStartWith(photoUrl, "content://")) {
            ImageLoader.loadUrlIntoFresco(photoView, photoUrl);
        } else {
            Uri uri = new Uri.Builder()
                    .scheme("file")
                    .path(photoUrl).build();
            ImageLoader.setFrescoUri(photoView, uri);
        }
    }

    private void loadTags() {
        if (getArguments() == null) {
            return;
        }
        // A missing argument bundle or tag list leaves the editor with no tags.
        ArrayList<String> tags = getArguments().getStringArrayList("photo_tags");
        if (tags == null) {
            return;
        }
        tagsView.setTags(tags.toArray(new String[tags.size()]));
    }

    @Override
    public void onPause() {
        super.onPause();
        // tagsView is only set once onViewCreated has run, so both lifecycle hooks rely on the
        // view already existing.
        IoUtils.hideKeyboard(tagsView, tagsView.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        tagsView.requestFocus();
        IoUtils.showKeyboard(tagsView, tagsView.getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_tag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadPhoto();
        loadTags();
    }

    // 主动添加一个换行符
    public void appendNewLine() {
        if (null == tagsView) {
            return;
        }

        // 标签数量未变时返回上一页
        int tagsSize = tagsView.getTags().size();
        // The count taken just before this append is what the check below compares against, to see
        // whether the newline produced a new tag.
        tagsView.append("\n");

        if (tagsSize == tagsView.getTags().size()) {
            requireActivity().onBackPressed();
        }
    }

    public List<String> getTags() {
        // Before onViewCreated binds the views, this returns an immutable empty list.
        if (tagsView == null) {
            return Collections.emptyList();
        }
        return tagsView.getTags();
    }
}
