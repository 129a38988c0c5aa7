package frament;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.EvaluateBean;

import com.nordatix.yonghu.ImageActivity;
import com.nordatix.yonghu.R;
import com.bumptech.glide.Glide;

import data.NinePictureAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import myview.StarView;
import tools.FlowLayout;

import test1.RvAdapter;
import test1.RvHolder;
import test1.RvListener;

import xlgridview.MyGridView;

/**
 * RecyclerView adapter for an evaluation screen: a summary header row plus evaluation rows. The
 * row kind comes from each bean's type string, and ClassifyHolder binds the matching views.
 */
public class ClassifyEvalAdapter extends RvAdapter<EvaluateBean> implements
		View.OnClickListener {

	private Context mContext;

	private String type = "";
	private Intent intent = new Intent();
	private String attr1 = "";
	private String attr2 = "";

	private static final int CHOOSE = 0;

	private List<TextView> clearTvList1 = new ArrayList<TextView>();
	private List<TextView> clearTvList2 = new ArrayList<TextView>();

	private java.text.DecimalFormat df = new java.text.DecimalFormat("#0");

	/**
	 * The context is kept for Glide, string resources and starting ImageActivity; opentype is
	 * passed to the superclass only.
	 */
	public ClassifyEvalAdapter(Context context, List<EvaluateBean> evalist,
			RvListener listener, String opentype) {
		super(context, evalist, listener,opentype);
		this.mContext = context;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getItemViewType(int position) {
		// "1" and "2" are evaluation rows, everything else is the summary header
		switch (list.get(position).getType()) {
		case "1":
		case "2":
			return 1;
		default:
			return 0;
		}
	}

	@Override
	protected RvHolder getHolder(View view, int viewType) {
		return new ClassifyHolder(view, viewType, listener);
	}

	/**
	 * View type 0 gets the summary layout; any other value, including the 1 used for evaluations,
	 * gets the evaluation layout.
	 */
	@Override
	protected int getLayoutId(int viewType) {
		switch (viewType) {
		case 0:
			return R.layout.item_evaluate_recytop;
		default:
			return R.layout.item_evaluate;
		}
	}

	/**
	 * Looks up only the views for its own view type, so fields for the other type stay null, and
	 * bindHolder must branch on the same type.
	 */
	public class ClassifyHolder extends RvHolder<EvaluateBean> implements
			View.OnClickListener {

		private EvaluateBean sortBean = new EvaluateBean();

		private FlowLayout foodname;

		private TextView tv_return_message;

		private TextView tv_return_time;

		private LinearLayout ll_return;

		private TextView tv_message;

		private TextView tv_evaluating_gname;

		private TextView tv_evaluating_time;

		private TextView tv_evaluater_name;

		private StarView rb_evaluate_star;

		private CircleImageView im_evaluater_icon;

		private StarView RatingBar02;

		private StarView RatingBar03;

		private TextView total_score;

		private MyGridView gridview;

		public ClassifyHolder(View itemView, int itemType,
				RvListener itemListener) {
			super(itemView, itemType, itemListener);

			switch (itemType) {
			case 0:
				total_score = (TextView) itemView
						.findViewById(R.id.total_score);
				RatingBar02 = (StarView) itemView.findViewById(R.id.RatingBar02);
				RatingBar03 = (StarView) itemView.findViewById(R.id.RatingBar03);
				break;
			case 1:
				im_evaluater_icon = (CircleImageView) itemView
						.findViewById(R.id.im_evaluater_icon);
				ll_return = (LinearLayout) itemView.findViewById(R.id.ll_return);
				rb_evaluate_star = (StarView) itemView
						.findViewById(R.id.rb_evaluate_star);
				tv_evaluater_name = (TextView) itemView
						.findViewById(R.id.tv_evaluater_name);
				tv_evaluating_gname = (TextView) itemView
						.findViewById(R.id.tv_evaluating_gname);
				tv_evaluating_time = (TextView) itemView
						.findViewById(R.id.tv_evaluating_time);
				tv_message = (TextView) itemView.findViewById(R.id.tv_message);
				tv_return_message = (TextView) itemView
						.findViewById(R.id.tv_return_message);
				tv_return_time = (TextView) itemView
						.findViewById(R.id.tv_return_time);
				foodname = (FlowLayout) itemView.findViewById(R.id.food_name);
				gridview = (MyGridView) itemView.findViewById(R.id.gridview);
				break;
			case 2:
				im_evaluater_icon = (CircleImageView) itemView
						.findViewById(R.id.im_evaluater_icon);
				ll_return = (LinearLayout) itemView.findViewById(R.id.ll_return);
				rb_evaluate_star = (StarView) itemView
						.findViewById(R.id.rb_evaluate_star);
				tv_evaluater_name = (TextView) itemView
						.findViewById(R.id.tv_evaluater_name);
				tv_evaluating_gname = (TextView) itemView
						.findViewById(R.id.tv_evaluating_gname);
				tv_evaluating_time = (TextView) itemView
						.findViewById(R.id.tv_evaluating_time);
				tv_message = (TextView) itemView.findViewById(R.id.tv_message);
				tv_return_message = (TextView) itemView
						.findViewById(R.id.tv_return_message);
				tv_return_time = (TextView) itemView
						.findViewById(R.id.tv_return_time);
				foodname = (FlowLayout) itemView.findViewById(R.id.food_name);
				gridview = (MyGridView) itemView.findViewById(R.id.gridview);
				break;
			}
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void bindHolder(final EvaluateBean sortBean, int position) {
			// The type is recomputed from the bean at this position, so it agrees with the type
			// used to create this holder.
			int viewType = ClassifyEvalAdapter.this.getItemViewType(position);

			this.sortBean = sortBean;
			switch (viewType) {
			case 0:
				// The score text is set before the try block, so it still shows if parsing fails.
				// "4.5" becomes 4.5f on the bar; unparsable text is caught, and the bars keep
				// whatever they showed before.
				total_score.setText(sortBean.getStartNumber());
				try {
					RatingBar02.setCurrentChoose(Float.valueOf(sortBean
							.getTime()).floatValue());
					RatingBar03.setCurrentChoose(Float.valueOf(sortBean
							.getStartNumber()).floatValue());
				} catch (Exception e) {
				}
				break;
			case 1:
				Glide.with(mContext)
						.load(MyApp.ImgUrl(sortBean.getEvaluaterIcon()))
						.placeholder(R.drawable.defaultshop)
						.error(R.drawable.defaultshop).fitCenter()
						.crossFade().into(im_evaluater_icon);

				rb_evaluate_star.setClick(false);
				
				tv_evaluater_name.setText(sortBean.getEvaluaterName());
				// This parse is integer-only and not guarded: "4" sets four stars, while text such
				// as "4.5" makes Integer.valueOf throw.
				rb_evaluate_star.setCurrentChoose(Integer.valueOf(sortBean
						.getStartNumber()).intValue());
				// The literal text "null", as sent by the server, is treated as no dish name.
				if (sortBean.getCaipin().equals("null"))
					tv_evaluating_gname.setText("");
				else
					tv_evaluating_gname.setText(sortBean.getCaipin());

				tv_evaluating_time.setText(sortBean.getTime());
				if ("".equals(sortBean.getMessage())) {
					tv_message.setVisibility(View.GONE);
				} else {
					tv_message.setVisibility(View.VISIBLE);
					tv_message.setText(sortBean.getMessage());
				}
				// A reply is shown only when it is neither "" nor "null"; it is prefixed with the
				// shop_replay string.
				if (sortBean.getReturnMessage().equals("")
						|| sortBean.getReturnMessage().equals("null")) {
					ll_return.setVisibility(View.GONE);
				} else {
					ll_return.setVisibility(View.VISIBLE);
					tv_return_message.setText(mContext
							.getString(R.string.shop_replay)
							+ sortBean.getReturnMessage());
					tv_return_time.setText(sortBean.getReturnTime());
				}

				// Holders are recycled, so dish tags from the previous bean must be removed before
				// the new ones are added.
				foodname.removeAllViews();
				List<String> names = sortBean.getGoodnames();
				for (int i = 0; i < names.size(); i++) {

					// Inflating with the FlowLayout as parent but without attaching gives each tag
					// the layout params of that parent before addView.
					TextView textView = (TextView) mInflater.inflate(
							R.layout.item_food_tab, foodname, false);
					textView.setText(names.get(i));

					foodname.addView(textView);
				}

				NinePictureAdapter ninePictureAdapter = new NinePictureAdapter(
						mContext, sortBean.getImglist());
				gridview.setNumColumns(3);
				gridview.setAdapter(ninePictureAdapter);

				// The listener captures the final sortBean parameter, so a tap opens this row's
				// images; its position parameter is the grid cell index, not the list position.
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String imageUrl = sortBean.getImglist().get(position);

						// Copies the images into a fresh ArrayList, which Intent.putExtra accepts
						// as a Serializable.
						ArrayList<String> instr = new ArrayList<String>();
						for (int i = 0; i < sortBean.getImglist().size(); i++) {
							instr.add(sortBean.getImglist().get(i));
						}

						// ImageActivity receives the tapped URL, the full list and the tapped
						// index, so it can open at that image.
						Intent intent = new Intent(mContext,
								ImageActivity.class);
						intent.putExtra("img", imageUrl);
						intent.putExtra("imgs", instr);
						intent.putExtra("position", position);
						mContext.startActivity(intent);

					}
				});
				break;
			}
		}

	}

}
