package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.CardResp;
import com.garritix.brother.brotheraides.ui.pay.BankCardDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound cards (ui.pay.MyBankActivity): bank, card type and last four digits. Tapping a card
 * opens its detail screen with the card under "bankdetail", where it can be removed.
 */
public class BankCardAdapter extends BaseAdapter {

    Context context;
    List<CardResp> items = new ArrayList<>();

    public BankCardAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<CardResp> list) {
        items = list == null ? new ArrayList<CardResp>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CardResp getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card, parent, false);
        }
        final CardResp card = items.get(position);
        bind(convertView, card);
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(context, BankCardDetailActivity.class);
            intent.putExtra("bankdetail", card);
            context.startActivity(intent);
        });
        return convertView;
    }

    /**
     * Fills a row of item_bank_card: the type is the label when the reply gave one, else the
     * label of the code (1 debit, 2 credit); the number shows its last four digits.
     */
    static void bind(View row, CardResp card) {
        ((TextView) row.findViewById(R.id.item_bank_name)).setText(card.getCardbank());
        String type = card.getCard_type();
        if (type == null || type.isEmpty()) {
            type = card.getCardtype() == 2 ? "信用卡" : card.getCardtype() == 1 ? "储蓄卡" : "";
        }
        ((TextView) row.findViewById(R.id.item_bank_type)).setText(type);
        String cardno = card.getCardno() == null ? "" : card.getCardno();
        String tail = cardno.length() > 4 ? cardno.substring(cardno.length() - 4) : cardno;
        ((TextView) row.findViewById(R.id.item_bank_number)).setText("**** **** **** " + tail);
    }
}
