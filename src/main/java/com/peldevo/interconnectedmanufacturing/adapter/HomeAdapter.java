/*
 * Drives a home screen list built from one mixed ArrayList of CommonBean rows, where each row's
 * getHometype value (0 to 7) picks a layout and a ViewHolder subclass. onCreateViewHolder inflates
 * a layout by type, and onBindViewHolder dispatches by holder class to one set* method. Each set*
 * method casts the row at that position to the bean class it expects, so a row's type value and
 * its bean class must agree. Taps either start activities with extras such as tradeId, url or
 * imgs, or post EventMessage objects on the default EventBus. Under a GridLayoutManager, menu rows
 * are narrowed so several share a line, while every other type spans the full width.
 */
package com.peldevo.interconnectedmanufacturing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.activity.GovernmentActivity;
import com.peldevo.interconnectedmanufacturing.activity.PurchaseDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.ShowImgActivity;
import com.peldevo.interconnectedmanufacturing.activity.SupplyDetailActivity;
import com.peldevo.interconnectedmanufacturing.activity.TradeSuccessListActivity;
import com.peldevo.interconnectedmanufacturing.activity.WebViewActivity;
import com.peldevo.interconnectedmanufacturing.common.AppConfig;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;
import com.peldevo.interconnectedmanufacturing.model.BannerBean;
import com.peldevo.interconnectedmanufacturing.model.CommonBean;
import com.peldevo.interconnectedmanufacturing.model.EventMessage;
import com.peldevo.interconnectedmanufacturing.model.HomeBanerBean;
import com.peldevo.interconnectedmanufacturing.model.HomeLatest;
import com.peldevo.interconnectedmanufacturing.model.HomeMenuBean;
import com.peldevo.interconnectedmanufacturing.model.HomeTitleBean;
import com.peldevo.interconnectedmanufacturing.model.HomeTop;
import com.peldevo.interconnectedmanufacturing.model.SincerityProjectBean;
import com.peldevo.interconnectedmanufacturing.model.TopNews;
import com.peldevo.interconnectedmanufacturing.params.TradeAttachment;
import com.peldevo.interconnectedmanufacturing.ui.BetterRecyclerView;
import com.peldevo.interconnectedmanufacturing.utils.T;
import com.cysara.andbrickslib.baseadapter.recyclerview.MultiItemTypeAdapter;
import com.cysara.andbrickslib.utils.NumberUtils;
import com.cysara.andbrickslib.utils.StringUtils;
import com.cysara.andbrickslib.utils.TimeUtil;
import com.cysara.andbrickslib.views.GridViewForScrollView;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HomeAdapter extends RecyclerView.Adapter {
    //type
    final public static int BANNER = 0;
    /**
     * View type codes returned by getItemViewType. Each value must equal the getHometype of the
     * rows meant for it, and MENU is also read by the span lookup in onAttachedToRecyclerView.
     */
    final public static int TOUTIAO = 1;
    final public static int MENU = 2;
    final public static int HOMECTILTE = 3;
    final public static int HOMETILTE = 4;
    final public static int HOMELATEST = 5;
    final public static int HOMESINCERITY = 6;
    final public static int HOMERECOMMEND = 7;

    /**
     * Created once from the constructor's context and reused for every inflate in
     * onCreateViewHolder.
     */
    private LayoutInflater inflater;
    /**
     * Used to start every activity launched from item clicks and to resolve colors and load images
     * while binding.
     */
    private Context mContext;

    /**
     * Holds the caller's list itself, not a copy. setData appends into it, so the caller sees the
     * added rows, and changes the caller makes directly only show after a notify call.
     */
    private ArrayList<CommonBean> homeList;

    public HomeAdapter(Context context, ArrayList<CommonBean> orderList) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.homeList = orderList;
    }

    // 追加数据并刷新
    public void setData(ArrayList<CommonBean> newlist) {
        // A null list is ignored with no refresh, while an empty list still triggers a full
        // notifyDataSetChanged. Rows are only appended, never replaced, so passing the same data
        // twice shows it twice.
        if (newlist != null) {
            homeList.addAll(newlist);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return homeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own hometype decides the layout. The position indexes homeList directly, so
        // it must lie within 0 to size minus 1.
        return homeList.get(position).getHometype();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case pairs one layout with the holder class whose constructor looks up that
        // layout's view ids, so changing a layout means keeping those ids.
        switch (viewType) {
            case BANNER: {
                View view = inflater.inflate(R.layout.home_banner, parent, false);
                return new BannerHolder(view);
            }
            case TOUTIAO: {
                View view = inflater.inflate(R.layout.home_toutiao, parent, false);
                return new TouTiaoHolder(view);
            }
            case MENU: {
                View view = inflater.inflate(R.layout.home_menu, parent, false);
                return new MenuHolder(view);
            }
            case HOMECTILTE: {
                View view = inflater.inflate(R.layout.home_ctitle, parent, false);
                return new CTitleHolder(view);
            }
            case HOMETILTE: {
                View view = inflater.inflate(R.layout.home_title, parent, false);
                return new TitleHolder(view);
            }
            case HOMELATEST: {
                View view = inflater.inflate(R.layout.home_latest_publish, parent, false);
                return new LatestHolder(view);
            }
            case HOMESINCERITY: {
                View view = inflater.inflate(R.layout.home_sincerity_project, parent, false);
                return new SincerityHolder(view);
            }
            case HOMERECOMMEND: {
                View view = inflater.inflate(R.layout.list_recommend_project, parent, false);
                return new RecommendHolder(view);
            }
        }
        // A viewType outside 0 to 7 reaches this line and yields no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by type. Each type creates exactly one holder
        // class, so this reaches the same set* method a switch on getItemViewType would.
        if (holder instanceof BannerHolder) {
            setBanner((BannerHolder) holder, position);
        } else if (holder instanceof TouTiaoHolder) {
            setTouTiao((TouTiaoHolder) holder, position);
        } else if (holder instanceof MenuHolder) {
            setMenu((MenuHolder) holder, position);
        } else if (holder instanceof CTitleHolder) {
            setCTitle((CTitleHolder) holder, position);
        } else if (holder instanceof TitleHolder) {
            setTitle((TitleHolder) holder, position);
        } else if (holder instanceof LatestHolder) {
            setLatest((LatestHolder) holder, position);
        } else if (holder instanceof SincerityHolder) {
            setSincerity((SincerityHolder) holder, position);
        } else if (holder instanceof RecommendHolder) {
            setRecommend((RecommendHolder) holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager mg = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the lookup. Under any other layout manager, every row
        // takes its own line regardless of type.
        if (mg instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) mg);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Menu rows take 3 spans and all others take 15. With a 15-span grid, that
                    // gives 15 / 3 = 5 menu entries per line and a full line for every other row.
                    // If the grid's span count differs, these numbers must change with it, because
                    // GridLayoutManager rejects a span size larger than its span count.
                    return type == MENU ? 3 : 15;
                }
            });
        }
    }

    /**
     * Each holder finds its views once in the constructor, so binding does no view lookups and
     * only fills these references.
     */
    public class BannerHolder extends RecyclerView.ViewHolder {
        BGABanner banner;

        BannerHolder(View view) {
            super(view);
            banner = view.findViewById(R.id.banner);
        }
    }

    public class TouTiaoHolder extends RecyclerView.ViewHolder {
        MarqueeView marqueeView;

        TouTiaoHolder(View view) {
            super(view);
            marqueeView = view.findViewById(R.id.marqueeView);
        }
    }

    public class MenuHolder extends RecyclerView.ViewHolder {
        ImageView menu_icon;
        TextView menu_title;
        private RelativeLayout ll_menu;

        MenuHolder(View view) {
            super(view);
            menu_icon = view.findViewById(R.id.menu_icon);
            menu_title = view.findViewById(R.id.menu_title);
            ll_menu = view.findViewById(R.id.ll_menu);
        }
    }

    public class CTitleHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        /**
         * Hidden or shown by setCTitle depending on the title text.
         */
        View line;

        CTitleHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            line = view.findViewById(R.id.line);
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_title;
        LinearLayout ll_title;

        TitleHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            iv_title = view.findViewById(R.id.iv_title);
            ll_title = view.findViewById(R.id.ll_title);
        }
    }

    public class LatestHolder extends RecyclerView.ViewHolder {
        /**
         * Nested horizontal list whose layout manager and adapter are replaced on each bind in
         * setLatest.
         */
        BetterRecyclerView rv_latest;

        LatestHolder(View view) {
            super(view);
            rv_latest = view.findViewById(R.id.rv_latest);
        }
    }

    public class SincerityHolder extends RecyclerView.ViewHolder {
        ImageView iv_pro;
        TextView tv_title, tv_sub_title, tv_money, tv_look, tv_collection, tv_duijie;
        RelativeLayout rl_item;

        SincerityHolder(View view) {
            super(view);
            iv_pro = view.findViewById(R.id.iv_pro);
            tv_title = view.findViewById(R.id.tv_title);
            tv_sub_title = view.findViewById(R.id.tv_sub_title);
            tv_money = view.findViewById(R.id.tv_money);
            tv_look = view.findViewById(R.id.tv_look);
            tv_collection = view.findViewById(R.id.tv_collection);
            tv_duijie = view.findViewById(R.id.tv_duijie);
            rl_item = view.findViewById(R.id.rl_item);
        }
    }

    public class RecommendHolder extends RecyclerView.ViewHolder {
        /**
         * Grid of attachment thumbnails, filled and given its click listener in setRecommend.
         */
        GridViewForScrollView gv_pic;
        ImageView iv_type;
        TextView tv_time, tv_title, tv_content, tv_budget, tv_money, tv_location, tv_look, tv_collection, tv_duijie;
        CardView itemview;

        RecommendHolder(View view) {
            super(view);
            gv_pic = view.findViewById(R.id.gv_pic);
            iv_type = view.findViewById(R.id.iv_type);
            tv_time = view.findViewById(R.id.tv_time);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_budget = view.findViewById(R.id.tv_budget);
            tv_money = view.findViewById(R.id.tv_money);
            tv_location = view.findViewById(R.id.tv_location);
            tv_look = view.findViewById(R.id.tv_look);
            tv_collection = view.findViewById(R.id.tv_collection);
            tv_duijie = view.findViewById(R.id.tv_duijie);
            itemview = view.findViewById(R.id.itemview);
        }
    }

    private void setBanner(BannerHolder holder, int pos) {
        // The row must be a HomeBanerBean. The final reference is captured by the click delegate
        // below, so a tap reads the same image list that was bound.
        final HomeBanerBean baner = (HomeBanerBean) homeList.get(pos);
        //设置Adapter
        holder.banner.setAdapter(new BGABanner.Adapter<ImageView, BannerBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, BannerBean model, int position) {
                // Each image URL is a fixed host prefix plus the model's preview name, with no
                // separator added. The preview name must therefore hold the path relative to that
                // prefix.
                ImageLoader.setImageViewByUrl(mContext, "https://www.image-host.example/images/" + model.getPreviewUrl(), itemView);
            }
        });
        //设置数据
        holder.banner.setData(baner.getImgList(), null);
        //设置监听
        holder.banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // The banner's click position indexes the same list handed to setData, so the two
                // stay aligned only while getImgList returns that list unchanged.
                BannerBean bannerBean = baner.getImgList().get(position);
                // A linkable item (value 1) passes linkUrl with from=1. Any other value passes the
                // item's content string in the url extra with from=0, so WebViewActivity must tell
                // the two apart by the from extra.
                if (bannerBean.getLinkable() == 1) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("from",1);
                    intent.putExtra("url", bannerBean.getLinkUrl());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("from",0);
                    intent.putExtra("url", bannerBean.getContent());
                    mContext.startActivity(intent);
                }
            }
        });
    }


    private void setTouTiao(TouTiaoHolder holder, int pos) {
        // Headlines keep the order of getAdList, and only their titles reach the marquee.
        HomeTop homeTop = (HomeTop) homeList.get(pos);
        ArrayList<String> list = new ArrayList<>();
        for (TopNews topNews : homeTop.getAdList()) {
            list.add(topNews.getNewsTitle());
        }
        holder.marqueeView.startWithList(list);
        holder.marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {

            }
        });
    }

    private void setMenu(MenuHolder holder, final int pos) {
        HomeMenuBean menuBean = (HomeMenuBean) homeList.get(pos);
        // The icon is a local drawable resource id carried by the bean, not a URL.
        holder.menu_icon.setImageResource(menuBean.getResId());
        holder.menu_title.setText(menuBean.getName());
        holder.ll_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branches test the adapter position captured at bind time, not an index
                // inside the menu, so actions are tied to rows 2 through 7 of the whole list.
                // Adding or removing a row above the menu shifts which action each entry fires,
                // and positions outside 2 to 7 do nothing when tapped.
                if (pos == 6) {
                    Intent intent = new Intent(mContext, TradeSuccessListActivity.class);
                    mContext.startActivity(intent);
                } else if (pos == 7) {
                    // Position 7 only shows a toast and starts nothing.
                    T.show("尚未开通，敬请期待！");
                }else if (pos == 5) {
                    // Positions 5, 4 and 3 do not start activities here. They post GO_SUPPLY,
                    // GO_PURCHASE and GO_GROUP respectively.
                    EventMessage<String> message = new EventMessage<>();
                    // These event types are handled by whichever EventBus subscriber listens for
                    // EventMessage. setTitle posts the same types.
                    message.setType(AppConfig.GO_SUPPLY);
                    EventBus.getDefault().post(message);
                }else if(pos == 4){
                    EventMessage<String> message = new EventMessage<>();
                    message.setType(AppConfig.GO_PURCHASE);
                    EventBus.getDefault().post(message);
                }else if(pos == 3){
                    EventMessage<String> message = new EventMessage<>();
                    message.setType(AppConfig.GO_GROUP);
                    EventBus.getDefault().post(message);
                }else if (pos == 2) {
                    // Position 2 is the only menu row besides 6 that opens an activity directly.
                    Intent intent = new Intent(mContext, GovernmentActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void setCTitle(CTitleHolder holder, int pos) {
        HomeTitleBean homeTitleBean = (HomeTitleBean) homeList.get(pos);
        // The separator line is hidden only when the title equals this exact string, dashes
        // included.
        if ("——诚意发布——".equals(homeTitleBean.getTitle())) {
            holder.line.setVisibility(View.GONE);
        }else{
            // Visibility is set in both branches because holders are recycled. Without this reset,
            // a holder that once showed that title would keep its line hidden for every later
            // title.
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.tv_title.setText(homeTitleBean.getTitle());
    }

    private void setTitle(TitleHolder holder, int pos) {
        final HomeTitleBean title = (HomeTitleBean) homeList.get(pos);
        holder.tv_title.setText(title.getTitle());
        holder.iv_title.setImageResource(title.getResId());
        holder.ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is chosen by matching the displayed title text. Renaming either title
                // silently drops its click action. "采购需求" posts GO_PURCHASE and "供应资源" posts
                // GO_SUPPLY, matching menu positions 4 and 5.
                if ("采购需求".equals(title.getTitle())) {
                    EventMessage<String> message = new EventMessage<>();
                    message.setType(AppConfig.GO_PURCHASE);
                    EventBus.getDefault().post(message);
                }else if ("供应资源".equals(title.getTitle())){
                    EventMessage<String> message = new EventMessage<>();
                    message.setType(AppConfig.GO_SUPPLY);
                    EventBus.getDefault().post(message);
                }
            }
        });
    }

    private void setLatest(LatestHolder holder, final int pos) {
        // The row must be a HomeLatest. It is final so the click listener looks up projects in the
        // same bean that was bound.
        final HomeLatest bean = (HomeLatest) homeList.get(pos);
        // A new horizontal LinearLayoutManager is made on every bind and attached before any
        // adapter is set.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rv_latest.setLayoutManager(manager);
        // With a null project list, no adapter is set on this bind.
        if (bean.getProList() != null) {
            LatestProAdapter projectAdapter = new LatestProAdapter(holder.rv_latest, R.layout
                    .list_home_latest_project, bean.getProList());
            holder.rv_latest.setAdapter(projectAdapter);
            projectAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The position comes from the inner adapter built on this same list, so it
                    // indexes the project that was tapped.
                    SincerityProjectBean project = bean.getProList().get(position);
                    // Only "trade_supply" and "trade_demand" open a detail screen, each receiving
                    // the project id as the int extra "tradeId". Any other type ignores the tap.
                    if ("trade_supply".equals(project.getType())) {
                        Intent intent = new Intent(mContext, SupplyDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("tradeId", project.getId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }else if ("trade_demand".equals(project.getType())) {
                        Intent intent = new Intent(mContext, PurchaseDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("tradeId", project.getId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });
        }
    }


    private void setSincerity(SincerityHolder holder, int position) {
        final SincerityProjectBean bean = (SincerityProjectBean) homeList.get(position);
        // Title styling depends on type and highlight. Demand rows glow yellow and every other
        // type glows blue2, each with a shadow radius of 8 in the same color plus fake bold.
        if ("trade_demand".equals(bean.getType())) {
            if(bean.isHighLightTitle()){
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.yellow_txt));
                holder.tv_title.setShadowLayer(8F, 0F, 0F, mContext.getResources().getColor(R.color.yellow_txt));
                holder.tv_title.getPaint().setFakeBoldText(true);
            }else{
                // Non-highlighted rows reset the color, set the shadow radius to 0 and turn bold
                // off. Recycled holders need this, because paint settings from a highlighted row
                // would otherwise carry over.
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black_txt));
                holder.tv_title.setShadowLayer(0F, 0F, 0F, mContext.getResources().getColor(R.color.black_txt));
                holder.tv_title.getPaint().setFakeBoldText(false);
            }
        }else{
            if(bean.isHighLightTitle()){
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.blue2));
                holder.tv_title.setShadowLayer(8F, 0F, 0F, mContext.getResources().getColor(R.color.blue2));
                holder.tv_title.getPaint().setFakeBoldText(true);
            }else{
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black_txt));
                holder.tv_title.setShadowLayer(0F, 0F, 0F, mContext.getResources().getColor(R.color.black_txt));
                holder.tv_title.getPaint().setFakeBoldText(false);
            }
        }
        holder.tv_title.setText(bean.getTitle());
        holder.tv_sub_title.setText(bean.getContent());
        // The shown amount is the sum of intention and coupon, formatted once. For example,
        // intention 300 plus coupon 200 is formatted as 500 and wrapped in the prefix and the 元
        // suffix.
        holder.tv_money.setText("已提交意向金" + NumberUtils.formatPrice(bean.getIntention()+bean.getCoupon(), false) + "元");
        // Concatenating with "" turns the count into a String. Passing the bare int to setText
        // would be taken as a string resource id.
        holder.tv_look.setText("" + bean.getReadCount());
        holder.tv_duijie.setText("" + bean.getDockingCount());
        holder.tv_collection.setText("" + bean.getCollectionCount());
        // The preview image URL is the same fixed prefix plus getPreviewImageName.
        ImageLoader.setImageViewByUrl(mContext,"https://www.image-host.example/images/"+bean.getPreviewImageName(),holder.iv_pro);
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Supply and demand types open their detail screens with tradeId. Other types do
                // nothing on tap, even though they still received the blue2 styling above.
                if ("trade_supply".equals(bean.getType())) {
                    Intent intent = new Intent(mContext, SupplyDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tradeId", bean.getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }else if ("trade_demand".equals(bean.getType())) {
                    Intent intent = new Intent(mContext, PurchaseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tradeId", bean.getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }


    private void setRecommend(RecommendHolder holder, int position) {
        final SincerityProjectBean bean = (SincerityProjectBean) homeList.get(position);
        // Demand rows get icon_xu and the yellow highlight. All other types get icon_gong and the
        // blue2 highlight, with the same reset to plain black when not highlighted.
        if ("trade_demand".equals(bean.getType())) {
            holder.iv_type.setImageResource(R.mipmap.icon_xu);
            if(bean.isHighLightTitle()){
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.yellow_txt));
                holder.tv_title.setShadowLayer(8F, 0F, 0F, mContext.getResources().getColor(R.color.yellow_txt));
                holder.tv_title.getPaint().setFakeBoldText(true);
            }else{
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black_txt));
                holder.tv_title.setShadowLayer(0F, 0F, 0F, mContext.getResources().getColor(R.color.black_txt));
                holder.tv_title.getPaint().setFakeBoldText(false);
            }
        }else{
            holder.iv_type.setImageResource(R.mipmap.icon_gong);
            if(bean.isHighLightTitle()){
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.blue2));
                holder.tv_title.setShadowLayer(8F, 0F, 0F, mContext.getResources().getColor(R.color.blue2));
                holder.tv_title.getPaint().setFakeBoldText(true);
            }else{
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black_txt));
                holder.tv_title.setShadowLayer(0F, 0F, 0F, mContext.getResources().getColor(R.color.black_txt));
                holder.tv_title.getPaint().setFakeBoldText(false);
            }
        }
        holder.tv_title.setText(bean.getTitle());
        holder.tv_content.setText(bean.getContent());
        // The budget goes through the same formatPrice call as the intention amount, but without
        // the 元 suffix.
        holder.tv_budget.setText("预算：" + NumberUtils.formatPrice(bean.getBudget(), false));
        holder.tv_money.setText("已提交意向金" + NumberUtils.formatPrice(bean.getIntention()+bean.getCoupon(), false) + "元");
        // Province and town names are joined with no separator between them.
        holder.tv_location.setText(bean.getProvinceName() + bean.getTownName());
        holder.tv_look.setText("" + bean.getReadCount());
        holder.tv_collection.setText("" + bean.getCollectionCount());
        holder.tv_duijie.setText("" + bean.getDockingCount());
        // createTime is passed to TimeUtil.getDatebyLong with the yyyy-MM-dd HH:mm:ss pattern, and
        // that result is passed through getTimeFriendly for display.
        holder.tv_time.setText(TimeUtil.getTimeFriendly(TimeUtil.getDatebyLong(bean.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));

        // Two parallel lists are built from the same attachments in the same order: list feeds the
        // thumbnail grid, and imgShowList feeds the full viewer. Both are created fresh on each
        // bind and are final, so the click listener below keeps this row's images.
        final ArrayList<String> list = new ArrayList<>();
        final ArrayList<String> imgShowList = new ArrayList<>();
        if (bean.getTradeAttachmentList() != null) {
            list.clear();
            imgShowList.clear();
            for (TradeAttachment attachment : bean.getTradeAttachmentList()) {
                list.add("https://www.image-host.example/images/"+attachment.getName());
                // The viewer prefers fullName and falls back to name when fullName is empty. For
                // example, name "a.jpg" with fullName "a_big.jpg" gives thumbnail prefix+"a.jpg"
                // and viewer prefix+"a_big.jpg", while an empty fullName puts prefix+"a.jpg" in
                // both lists.
                if (StringUtils.isEmpty(attachment.getFullName())){
                    imgShowList.add("https://www.image-host.example/images/"+attachment.getName());
                }else{
                    imgShowList.add("https://www.image-host.example/images/"+attachment.getFullName());
                }
            }
        }
        // A null attachment list leaves both lists empty, so the grid receives an empty adapter
        // and shows no thumbnails.
        ImgAdapter gridAdapter = new ImgAdapter(mContext, R.layout.list_item_img, list);
        holder.gv_pic.setAdapter(gridAdapter);
        holder.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ShowImgActivity.class);
                // A grid position equals the same index in imgShowList because both lists share
                // order. ShowImgActivity gets the start index and the whole list.
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("imgs", imgShowList);
                mContext.startActivity(intent);
            }
        });

        // Tapping the card outside the grid uses the same type routing as setSincerity, passing
        // the bean id as "tradeId".
        holder.itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("trade_supply".equals(bean.getType())) {
                    Intent intent = new Intent(mContext, SupplyDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tradeId", bean.getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }else if ("trade_demand".equals(bean.getType())) {
                    Intent intent = new Intent(mContext, PurchaseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tradeId", bean.getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
