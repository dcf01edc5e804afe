/*
 * Stand-in for the IM kit's (io.rong.imkit) real-time location share row, which the app registers. The
 * stand-in carries no location sharing, so its content (StartMessage, a notice that someone started
 * sharing) never arrives from the IM server; the row is a centred line of text.
 */
package io.rong.imkit.widget.provider;

import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = RealTimeLocationMessageProvider.StartMessage.class, showPortrait = false,
        centerInHorizontal = true, showProgress = false, showSummaryWithName = false)
public class RealTimeLocationMessageProvider
        extends DefaultProviders.NoticeProvider<RealTimeLocationMessageProvider.StartMessage> {

    @MessageTag(value = "RC:RLStart", flag = 0)
    public static class StartMessage extends MessageContent {
        @Override
        public byte[] encode() {
            return new byte[0];
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    @Override
    public Spannable getContentSummary(StartMessage data) {
        return new SpannableString(RongContext.getInstance().getString(R.string.rc_real_time_location_start));
    }
}
