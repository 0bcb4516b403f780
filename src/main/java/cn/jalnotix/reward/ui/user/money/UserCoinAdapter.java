/*
 * Shows a list of coin records in a RecyclerView, one inflated row per record with a signed value,
 * a description and a formatted time. The host calls setCoins to replace the whole list, and that
 * call triggers a full redraw. Rows are inflated from the activity passed to the constructor.
 */
package cn.jalnotix.reward.ui.user.money;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalnotix.base.utils.DateFormatUtil;
import cn.jalnotix.reward.R;

import java.util.LinkedList;
import java.util.List;

public class UserCoinAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<UserCoinData> coins;

    public UserCoinAdapter(Activity activity) {
        this.activity = activity;
        this.coins = new LinkedList<>();
    }

    /**
     * Replaces the contents and redraws every row. A null or empty list is ignored, so the rows
     * already shown stay rather than being cleared.
     */
    public void setCoins(List<UserCoinData> coins) {
        if (coins == null || coins.isEmpty()) return;
        if (this.coins == null) {
            this.coins = new LinkedList<>();
        }
        this.coins.clear();
        this.coins.addAll(coins);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoinViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.fragment_user_coin, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserCoinData coinData = coins.get(position);
        ((CoinViewHolder) holder).bind(coinData);
    }

    @Override
    public int getItemCount() {
        return coins == null ? 0 : coins.size();
    }

    private static class CoinViewHolder extends RecyclerView.ViewHolder {
        private TextView descView, timeView, valueView;

        CoinViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.coin_desc);
            timeView = itemView.findViewById(R.id.coin_time);
            valueView = itemView.findViewById(R.id.coin_value);
        }

        void bind(UserCoinData coinData) {
            // Type 0 is shown as a gain with a plus sign in the CH color; any other type is a
            // deduction with a minus sign in ripple_color. For example, type 0 with value 5 shows
            // "+5", and type 1 with value 5 shows "-5".
            if (coinData.type == 0) {
                valueView.setText("+" + coinData.value);
                valueView.setTextColor(itemView.getResources().getColor(R.color.CH));
            } else {
                valueView.setTextColor(itemView.getResources().getColor(R.color.ripple_color));
                valueView.setText("-" + coinData.value);
            }
            descView.setText(coinData.description);
            // createTime is a string that is parsed as a long before formatting. A null or
            // non-numeric value throws here; the exception is printed and the time view keeps
            // whatever text it had.
            try {
                timeView.setText(DateFormatUtil.formatTime(Long.parseLong(coinData.createTime)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
