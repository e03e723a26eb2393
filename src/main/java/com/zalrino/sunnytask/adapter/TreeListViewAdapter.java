/*
 * Shows a tree as a flat list. The constructor turns the data into sorted nodes with TreeHelper,
 * keeps every node in mAllNodes and the shown ones in mVisibleNodes, and lists only the visible
 * ones. Clicking a row reports leaves to the registered listener and, for other nodes, recomputes
 * the visible list around the clicked node. Subclasses build each row in getConvertView, which
 * receives the tag stored with the last data set.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zalrino.sunnytask.widgets.Node;
import com.zalrino.sunnytask.widgets.TreeHelper;

import java.util.List;

public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected Context mContext;

	protected List<Node> mAllNodes;
	protected List<Node> mVisibleNodes;
	protected LayoutInflater mInflater;

	protected ListView mTree;

	private OnTreeNodeClickListener mListener;

	List<T> mDatas;

	private String converViewTag;

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * defaultExpandLevel is handed to TreeHelper.getSortedNodes, and the checked exceptions
	 * declared here propagate from that call to the caller.
	 */
	public TreeListViewAdapter(ListView tree, Context context, List<T> datas,
			int defaultExpandLevel, String tag)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

		mDatas = datas;
		converViewTag = tag;
		mAllNodes = TreeHelper.getSortedNodes(mDatas, defaultExpandLevel);

		mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);

		mTree = tree;
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Leaves go to the listener first; expandOrCollapse then returns at once for them,
				// so only inner nodes change the visible list.
				if (mVisibleNodes.get(position).isLeaf()) {
					if (mListener != null)
						mListener.onClick(mVisibleNodes.get(position),
								position);
				}


				expandOrCollapse(position);

			}
		});

	}

	/**
	 * With both lists null, getCount returns 0 and getItem returns null, so the list shows no
	 * rows.
	 */
	public void setDataForNull() {
		mAllNodes = null;
		mVisibleNodes = null;
		notifyDataSetChanged();

	}

	/**
	 * Rebuilds both node lists from new data and registers a fresh click listener on the same
	 * ListView, replacing the one set by the constructor.
	 */
	public void setInitData(List<T> list, int defaultExpandLevel, String tag)
			throws IllegalArgumentException, IllegalAccessException {
		mDatas = list;
		mAllNodes = TreeHelper.getSortedNodes(mDatas, defaultExpandLevel);
		mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
		converViewTag = tag;
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (mVisibleNodes.get(position).isLeaf()) {
					if (mListener != null)
						mListener.onClick(mVisibleNodes.get(position),
								position);
				}

				expandOrCollapse(position);

			}
		});
		notifyDataSetChanged();
	}

	/**
	 * Takes the given lists as they are without filtering, so the caller must keep the visible
	 * list consistent with the full one.
	 */
	public void setData(List<Node> mVisibleNodes, List<Node> mAllNodes,
			String tag) {
		this.mAllNodes = mAllNodes;
		this.mVisibleNodes = mVisibleNodes;
		converViewTag = tag;
		notifyDataSetChanged();
	}
	
	/**
	 * Only mAllNodes changes; the visible list stays as it was until the next expand or collapse
	 * recomputes it.
	 */
	public void setAllNodes(List<Node> mAllNodes, String tag) {
		this.mAllNodes = mAllNodes;
		this.converViewTag = tag;
		notifyDataSetChanged();
	}
	
	public List<Node> getVisibleNodes(){
		return mVisibleNodes;
	}
	
	public List<Node> getAllNodess(){
		return mAllNodes;
	}

	public void expandOrCollapse(int position) {
		Node n = mVisibleNodes.get(position);
		if (n != null) {
			if (n.isLeaf())
			{
				return;
			}
			{
				// The visible list is replaced by TreeHelper's result for the clicked node over
				// all nodes, and the list is then redrawn.
				mVisibleNodes = TreeHelper.filterVisibleNodesForClik(n,
						mAllNodes);
			}

			notifyDataSetChanged();
		}

	}

	
	
	@Override
	public int getCount() {
		return mVisibleNodes == null ? 0 : mVisibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mVisibleNodes == null ? null : mVisibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Node node = mVisibleNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent,
				converViewTag);
		// Each row gets 10 px of padding on the left and 3 px on the other sides, set after the
		// subclass built it and so replacing any padding it set.
		convertView.setPadding(10, 3, 3, 3);
		return convertView;

	}

	public abstract View getConvertView(Node node, int position,
			View convertView, ViewGroup parent, String tag);

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

}
