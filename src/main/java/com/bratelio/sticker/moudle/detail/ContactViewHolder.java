/*
 * Fills the contact row of the pack detail list with a follow button and links to a Facebook page
 * and an Instagram profile. bind inflates the row's ViewStub once, then reads the author from the
 * item's online pack. For each missing handle it falls back to the configured official account
 * name. The three click handlers are static and get what they need through captured values, and
 * each drops debounced clicks before acting.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import app.ui.item.PackSelectItem;

import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import sticker.helper.ShareHelper;
import sticker.helper.UserFollowHelper;

import app.config.ConfigLoader;
import analytics2.EventTracker;

import app.AppContext;

public class ContactViewHolder extends BaseDetailViewHolder {

    public ContactViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PackSelectItem item, StickerPreviewAdapter.Listener listener) {
        // Once inflated, a stub leaves the hierarchy. A null parent therefore means a recycled
        // holder already has the contact area, and inflating again would throw.
        ViewStub stub = itemView.findViewById(R.id.contact_area);
        if (null != stub && stub.getParent() != null) {
            stub.inflate();
        }
        View contactOperateContent = itemView.findViewById(R.id.contact_operate_content);
        OnlineStickerPack pack = item.getOnlinePack();
        if (pack == null) {
            contactOperateContent.setVisibility(View.GONE);
            return;
        }
        contactOperateContent.setVisibility(View.VISIBLE);
        TextView contactTitle = itemView.findViewById(R.id.contact_layout_title);
        OnlineStickerPack.AuthorInfo authorInfo;
        // Substituting a new AuthorInfo lets the getters below run without null checks.
        if (pack.getAuthorInfo() == null) {
            authorInfo = new OnlineStickerPack.AuthorInfo();
        } else {
            authorInfo = pack.getAuthorInfo();
        }
        // The publisher title needs both handles set. If either one is empty, the row gets the
        // official title, while the other link can still show the author's own handle.
        if (StringUtils.isEmpty(authorInfo.getFbName()) || StringUtils.isEmpty(authorInfo.getInsName())) {
            contactTitle.setText(R.string.contact_official);
        } else {
            contactTitle.setText(R.string.contact_publisher);
        }
        View followBtn = itemView.findViewById(R.id.follow_btn);
        followBtn.setOnClickListener(v -> onFollowClick(authorInfo, followBtn, v));
        // The button is hidden when the author has no id, since there is nothing to follow, or
        // when that id is already followed.
        followBtn.setVisibility(StringUtils.isEmpty(authorInfo.getId()) || UserFollowHelper.isFollowingId(authorInfo.getId()) ? View.GONE : View.VISIBLE);

        View facebookBtn = itemView.findViewById(R.id.contact_fb_btn);
        facebookBtn.setVisibility(View.VISIBLE);
        TextView facebookLink = itemView.findViewById(R.id.contact_fb_link);
        // Example: an author with an empty Facebook name gets the configured official Facebook
        // name, which becomes both the label and the page the click opens.
        String fbName = StringUtils.isEmpty(authorInfo.getFbName()) ? ConfigLoader.getInstance().getOfficeFacebook() : authorInfo.getFbName();
        facebookLink.setText(fbName);
        facebookBtn.setOnClickListener(v -> onFacebookClick(fbName, v));

        View instagramBtn = itemView.findViewById(R.id.contact_ins_btn);
        instagramBtn.setVisibility(View.VISIBLE);
        TextView instagramLink = itemView.findViewById(R.id.contact_ins_link);
        String insName = StringUtils.isEmpty(authorInfo.getInsName()) ? ConfigLoader.getInstance().getOfficeInstagram() : authorInfo.getInsName();
        instagramLink.setText(insName);
        instagramBtn.setOnClickListener(v -> onInstagramClick(insName, v));
    }

    private static void onFollowClick(OnlineStickerPack.AuthorInfo authorInfo, View followBtn, View view) {
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        // bind shows this button only for an id it saw as not followed. After the toggle, the
        // button is hidden and the toast shown right away, without any result from the helper.
        UserFollowHelper.toggleFollowById(authorInfo.getId(), "PackDetail");
        followBtn.setVisibility(View.GONE);
        ToastUtils.showLongText(AppContext.getContext(), "Follow Success!");
    }

    private static void onFacebookClick(String fbName, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        EventTracker.logEvent("PackDetail_FB_Clicked");
        ShareHelper.goFacebook(AppContext.getContext(), ShareHelper.facebookPageUri(AppContext.getContext(), fbName));
    }

    private static void onInstagramClick(String insName, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        EventTracker.logEvent("PackDetail_Ins_Clicked");
        ShareHelper.goInstagram(AppContext.getContext(), ShareHelper.instagramProfileUri(AppContext.getContext(), insName));
    }
}
