/*
 * Builds one CheckPrefView for each entry of NAMES and ties it to a UserConfig flag by its index:
 * isOpen reads the flag for the starting state, and setOpen writes it on each change, after which
 * the whole config is saved. The order of NAMES and of the two switch statements must match, so
 * adding an app means adding a name and a case in both at the same position.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.view.CheckPrefView;

/**
 * 消息推送: which apps' messages are pushed to the band, one switch each, stored in UserConfig.
 * Further apps are chosen in OtherSoftwareMessagePushActivity.
 */
public class MessagePushActivity extends BaseActivity {

	/**
	 * Position is the index: sms is 0 and gmail is 9, matching the cases in isOpen and setOpen.
	 */
	private static final int[] NAMES = {R.string.message_push_sms, R.string.message_push_qq, R.string.message_push_wechat,
			R.string.message_push_facebook, R.string.message_push_twitter, R.string.message_push_whatsapp,
			R.string.message_push_skype, R.string.message_push_line, R.string.message_push_kakaotalk,
			R.string.message_push_gmail};

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_push);
		mContext = this;
		setTitleText(R.string.activity_message_text);

		LinearLayout list = (LinearLayout) findViewById(R.id.message_push_list);
		for (int i = 0; i < NAMES.length; i++) {
			// Copied to a final local so each listener keeps its own position.
			final int index = i;
			CheckPrefView check = new CheckPrefView(mContext);
			check.setText(NAMES[i]);
			// Set before the listener is attached, so showing the stored state doesn't trigger a
			// save.
			check.setChecked(isOpen(i));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setOpen(index, isChecked);
					// Saved on every toggle, since the screen has no confirm step.
					UserConfig.getInstance(mContext).save(mContext);
				}
			});
			list.addView(check);
		}
		findViewById(R.id.message_push_other).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, OtherSoftwareMessagePushActivity.class));
			}
		});
	}

	private boolean isOpen(int index) {
		UserConfig config = UserConfig.getInstance(mContext);
		switch (index) {
		case 0:
			return config.isSmsAlert();
		case 1:
			return config.isQqOpen();
		case 2:
			return config.isWeiChatOpen();
		case 3:
			return config.isFacebookopen();
		case 4:
			return config.isTwitteropen();
		case 5:
			return config.isWhatsappopen();
		case 6:
			return config.isSkypeopen();
		case 7:
			return config.isLineOpen();
		case 8:
			return config.isKakaoTalkOpen();
		// Index 9, and any other index not listed, falls through to Gmail; a new name added to
		// NAMES without its own case would share Gmail's flag.
		default:
			return config.isGmailOpen();
		}
	}

	private void setOpen(int index, boolean open) {
		UserConfig config = UserConfig.getInstance(mContext);
		switch (index) {
		case 0:
			config.setSmsAlert(open);
			break;
		case 1:
			config.setQqOpen(open);
			break;
		case 2:
			config.setWeiChatOpen(open);
			break;
		case 3:
			config.setFacebookopen(open);
			break;
		case 4:
			config.setTwitteropen(open);
			break;
		case 5:
			config.setWhatsappopen(open);
			break;
		case 6:
			config.setSkypeopen(open);
			break;
		case 7:
			config.setLineOpen(open);
			break;
		case 8:
			config.setKakaoTalkOpen(open);
			break;
		default:
			config.setGmailOpen(open);
			break;
		}
	}
}
