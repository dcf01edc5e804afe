package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.CardResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards to choose from for a recharge or a withdrawal (ui.pay.ChoiceBankActivity): bank, card
 * type and last four digits; a card whose status is not "1" is greyed out. The screen handles the
 * taps and reads the tapped card through getItem.
 */
public class BankListAdapter extends BaseAdapter {

    Context context;
    List<CardResp> items = new ArrayList<>();

    public BankListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CardResp> list) {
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
        CardResp card = items.get(position);
        BankCardAdapter.bind(convertView, card);
        convertView.setAlpha("1".equals(card.getStatus()) ? 1f : 0.4f);
        return convertView;
    }
}
