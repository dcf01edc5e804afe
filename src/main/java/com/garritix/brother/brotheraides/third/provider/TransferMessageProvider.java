/*
 * Shows a scan-to-transfer payment message as a card in the IMKit conversation list. newView
 * inflates the transfer layout and stores a TransferHolder with its seven text views as the view
 * tag. bindView reads that tag back and fills the title, the direction labels chosen by message
 * type, the amount, the counterpart name, the status and the time. The conversation preview is the
 * message title.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.third.message.ScanTransferMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * 扫码转账消息展示
 */

@ProviderTag(messageContent = ScanTransferMessage.class, showProgress = false, showReadState = true, showSummaryWithName = true)
public class TransferMessageProvider extends IContainerItemProvider.MessageProvider {
    
    /**
     * Holds the card's text views so binding reuses them instead of looking them up on every bind;
     * it is filled only in newView.
     */
    private static class TransferHolder {
        private TextView titleTv; // 标题
        private TextView moneyTypeTv; // 金额类型
        private TextView paymentMoneyTv; // 金额
        private TextView payMoneyTypeTv; // 对方类型
        private TextView paymentNameTv; // 对方姓名
        private TextView tradingStatusTv; // 交易状态
        private TextView timeOfPaymentTv; // 付款时间
    }
    
    @Override
    public void bindView(View view, int i, MessageContent messageContent, UIMessage uiMessage) {
        // The cast holds because the ProviderTag registers this provider for ScanTransferMessage
        // content.
        bindTransfer(view, i, (ScanTransferMessage) messageContent, uiMessage);
    }
    
    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        return buildSummary((ScanTransferMessage) messageContent);
    }
    
    @Override
    public void onItemClick(View view, int i, MessageContent messageContent, UIMessage uiMessage) {
        handleClick(view, i, (ScanTransferMessage) messageContent, uiMessage);
    }
    
    @Override
    public void updateView(View view, int i, Object o) {
        bindGeneric(view, i, (UIMessage) o);
    }
    
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // A null parent means the layout's root layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.cn_scantransfer_item, null);
        TransferHolder transferHolder = new TransferHolder();
        transferHolder.titleTv = (TextView) view.findViewById(R.id.scan_transfer_tv);
        transferHolder.moneyTypeTv = (TextView) view.findViewById(R.id.money_type_tv);
        transferHolder.paymentMoneyTv = (TextView) view.findViewById(R.id.payment_money_tv);
        transferHolder.payMoneyTypeTv = (TextView) view.findViewById(R.id.pay_money_type_tv);
        transferHolder.paymentNameTv = (TextView) view.findViewById(R.id.payment_name_tv);
        transferHolder.tradingStatusTv = (TextView) view.findViewById(R.id.trading_status_tv);
        transferHolder.timeOfPaymentTv = (TextView) view.findViewById(R.id.time_of_payment_tv);
        // bindTransfer casts getTag back to TransferHolder, so it only accepts views from this
        // method.
        view.setTag(transferHolder);
        return view;
    }
    
    public void bindGeneric(View view, int i, UIMessage uiMessage) {
        
    }
    
    /**
     * A null message leaves every field untouched, so a recycled view keeps showing the previous
     * card's text.
     */
    public void bindTransfer(View view, int i, ScanTransferMessage scanTransferMessage, UIMessage uiMessage) {
        TransferHolder transferHolder = (TransferHolder) view.getTag();
        Context context = view.getContext();
        if (scanTransferMessage != null) {
            transferHolder.titleTv.setText(scanTransferMessage.getTitle());
            // Type "15" and type "16" each set their own pair of labels for the amount and the
            // counterpart. Any other type leaves both labels as the layout or a recycled item last
            // set them.
            if ("15".equals(scanTransferMessage.getType())) {
                transferHolder.moneyTypeTv.setText(context.getString(R.string.payment_money));
                transferHolder.payMoneyTypeTv.setText(context.getString(R.string.receiver_money));
            } else if ("16".equals(scanTransferMessage.getType())) {
                transferHolder.moneyTypeTv.setText(context.getString(R.string.receive_money));
                transferHolder.payMoneyTypeTv.setText(context.getString(R.string.pament_ment));
            }
            // The amount text is the R.string.one resource with the raw amount appended; for an
            // amount of "12.50" it becomes that resource string followed by 12.50.
            String moneyStr = context.getString(R.string.one);
            moneyStr = moneyStr + scanTransferMessage.getAmount();
            transferHolder.paymentMoneyTv.setText(moneyStr);
            // The name, status and time are shown exactly as the message supplies them, with no
            // formatting.
            transferHolder.paymentNameTv.setText(scanTransferMessage.getTo_uname());
            transferHolder.tradingStatusTv.setText(scanTransferMessage.getPaystatus());
            transferHolder.timeOfPaymentTv.setText(scanTransferMessage.getPaytime());
        }
    }
    
    /**
     * The preview is the message title, so a message without a title gives no preview text.
     */
    public Spannable buildSummary(ScanTransferMessage scanTransferMessage) {
        return new SpannableString(scanTransferMessage.getTitle());
    }
    
    public void handleClick(View view, int i, ScanTransferMessage scanTransferMessage, UIMessage uiMessage) {
        
    }
}
