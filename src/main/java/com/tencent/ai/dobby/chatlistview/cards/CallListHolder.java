/*
 * Shared card logic for contact search results that lead either to a phone call or to an SMS,
 * chosen by isCall. bindCardData replaces the card content with a fresh CommonGestureView,
 * registers a page-fill callback and gives it the contact count. Each time the view fills a page,
 * addCallPage adds up to getMaxLine() rows to it, starting at the given index. When contacts
 * exceed one page, a more button opens the system contacts list. Subclasses supply the container
 * in createContentView and call bindCardData from onBind.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.CommonGesturePageView;
import com.tencent.ai.dobby.chatlistview.view.CommonGestureView;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.contact.ContactInfo;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.app.contact.ContactManager;

import java.util.ArrayList;

public abstract class CallListHolder extends ConversationCardViewHolder {

    private static final String TAG = CallListHolder.class.getName();
    
    /**
     * Replaced on every bind, so it always refers to the gesture view currently shown.
     */
    private CommonGestureView gestureView ; 

    CallListHolder(ViewGroup root) {
        super(root);
    }

    @Override
    protected void initViews() {
    }

    protected void bindCardData(final boolean isCall, final TextData data) {
        ((ViewGroup)contentView).removeAllViews();
        gestureView=new CommonGestureView(getContext(), null);
        gestureView.markFullyLoaded();
        // These are RelativeLayout params, matching the RelativeLayout container that
        // ContactCardHolder builds.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) contentView).addView(gestureView, params);
        // A null or empty list leaves an empty gesture view with no page callback, no items and no
        // more button.
        final ArrayList<ContactInfo> contacts = (ArrayList<ContactInfo>) data.result.payload;
        if (contacts != null && contacts.size() > 0) {
            // isCall and contacts are captured, so every page filled later reads the same list
            // that was bound here.
            gestureView.setPageChangeCallBack(new CommonGestureView.PageChangeListener() {
                @Override
                public void onPageFilled(int index, CommonGesturePageView pageView) {
                    addCallPage(isCall, index, gestureView, pageView, contacts);
                }
            });
            gestureView.addItems(contacts.size());
            Logger.info(TAG, "mCommonGestureView.initGestureView" + contacts.size());
            gestureView.setCurrentIndicator(0);

            // The more button appears only when the contacts overflow a single page.
            if (contacts.size() > gestureView.getMaxLine()) {
                gestureView.showMoreButton();
                gestureView.setMoreDetailClickedCallBack(new CommonGestureView.MoreDetailClickListener() {
                    @Override
                    public void onMoreDetailClick(View v) {
                        // Opens the system contacts list; NEW_TASK is needed because getContext
                        // returns the application context.
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        it.setData(ContactsContract.Contacts.CONTENT_URI);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(it);
                    }
                });
            }
        }
    }

    /**
     * @param index 起始位置
     */
    protected void addCallPage(final boolean isCall, final int index, final CommonGestureView gestureView, CommonGesturePageView pageView, ArrayList<ContactInfo> contacts) {
        final ContactManager contactManager = ContactManager.getInstance();
        // Rows run from index up to index + maxLine, exclusive, or to the end of the list; for
        // example, index 3 with a max of 3 and 7 contacts gives rows 3, 4 and 5.
        for (int i = index; i < contacts.size() && i < index + gestureView.getMaxLine(); i++) {

            // A 1px divider goes before every row on the page except the first.
            if (i != index) {
                View line = new View(getContext());
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lineParams.gravity = Gravity.CENTER;
                line.setLayoutParams(lineParams);
                line.setBackgroundColor(ResourceUtils.getColor(R.color.g_divide_line_color));
                pageView.addView(line);
            }

            ContactInfo contactInfo = contacts.get(i);
            String name = contactInfo.name;
            final ArrayList<String> phoneNumbers = contactInfo.phoneNumbers;
            final String contactId = contactInfo.contactId;

            // When exactly one contact has a number count other than one, the page shows one row
            // per number instead of a name row; with zero numbers it adds nothing at all.
            if (contacts.size() == 1 && phoneNumbers.size() != 1) {// 当只搜索到一个人，且这个人拥有不止一个号码时
                for (int j = 0; j < phoneNumbers.size(); j++) {// 增加多行
                    // With a single contact the page normally starts at 0, so this puts a divider
                    // before every number except the first.
                    if (j != index) {
                        View line = new View(getContext());
                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);//1是分割线的高度
                        lineParams.gravity = Gravity.CENTER;
                        line.setLayoutParams(lineParams);
                        line.setBackgroundColor(ResourceUtils.getColor(R.color.g_divide_line_color));
                        pageView.addView(line);
                    }
                    View callPageView = View.inflate(getContext(), R.layout.layout_new_call_text, null);
                    LinearLayout callInfoLayout = (LinearLayout) callPageView.findViewById(R.id.id_call_item_txt);
                    TextView callNumberTxt = (TextView) callPageView.findViewById(R.id.id_call_phonenumber_txt);
                    final String phoneNumber = phoneNumbers.get(j);

                    callNumberTxt.setText(phoneNumber + "(" + ContactManager.getOperatorName(phoneNumber) + ")");

                    // Each number row dials or texts its own number, which is captured per
                    // iteration.
                    callInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isCall) {
                                contactManager.dialPhone(phoneNumber);
                            } else {
                                contactManager.sendSms(phoneNumber, null);
                            }
                        }
                    });

                    pageView.addView(callPageView);
                }
            } else {
                // One name row per contact, used when there are several contacts or a single
                // contact with exactly one number.
                View callPageView = View.inflate(getContext(), R.layout.layout_new_call, null);
                ViewGroup callInfoLayout = (ViewGroup) callPageView.findViewById(R.id.id_call_item);
                TextView personNameTxt = (TextView) callPageView.findViewById(R.id.id_call_personname);
                personNameTxt.setText(name);
                ImageView callIcon = (ImageView) callPageView.findViewById(R.id.id_call_icon);

                // SMS cards swap in the sms icon; call cards keep the icon set in the layout.
                if (!isCall) {
                    callIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.sms));
                }

                TextView phoneNumberTxt = (TextView) callPageView.findViewById(R.id.id_call_phonenumber);
                int phoneNumberCnt = phoneNumbers.size();
                // Several numbers show the first one followed by the total count; for example, 3
                // numbers show the first number with the count 3.
                if (phoneNumberCnt > 1) {
                    phoneNumberTxt.setText(phoneNumbers.get(0) + "等" + phoneNumbers.size() + "个号码");
                } else if (phoneNumberCnt == 1) {
                    String cardNumber = phoneNumbers.get(0);

                    // When containsMultiByte reports true, the text is shown without the operator
                    // suffix.
                    if (contactManager.containsMultiByte(cardNumber)) {
                        phoneNumberTxt.setText(cardNumber);
                    } else {
                        phoneNumberTxt.setText(cardNumber + "(" + ContactManager.getOperatorName(cardNumber) + ")");
                    }
                } else {
                    // With no numbers, the row shows placeholder text saying that no phone number
                    // was found.
                    phoneNumberTxt.setText("没有找到电话号码");
                }

                callInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single number is dialed or texted directly. Several numbers open that
                        // contact's system page by contactId, whatever isCall is. No numbers open
                        // the contacts list.
                        if (phoneNumbers.size() == 1) {
                            if (isCall) {
                                contactManager.dialPhone(phoneNumbers.get(0));
                            } else {
                                contactManager.sendSms(phoneNumbers.get(0), null);
                            }
                        } else if (phoneNumbers.size() > 1) {
                            Uri personUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
                            Intent intent = new Intent(Intent.ACTION_VIEW, personUri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        } else {
                            Intent it = new Intent();
                            it.setAction(Intent.ACTION_VIEW);
                            it.setData(ContactsContract.Contacts.CONTENT_URI);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(it);
                        }
                    }
                });

                pageView.addView(callPageView);
            }

        }
    }
    
}
