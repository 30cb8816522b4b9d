/*
 * Builds a tree of Node objects from annotated beans by reflection, keeps every node in
 * depth-first order, and shows the ListView only the visible ones. The constructor expands nodes
 * above defaultExpandLevel, computes the visible list, and installs the item click listener. That
 * listener toggles a node and recomputes the visible list. getView lets the subclass's
 * getConvertView build the row, then sets the row's left padding from the node's level.
 */
package com.dalberex.accountant.widget.treelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形 ListView 的适配器：由带 TreeNode* 注解的 bean 建树，点击行展开或收起，按层级缩进。
 * 子类只需在 getConvertView 中绑定一行。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    /** 每下一级缩进的 dp */
    private static final int INDENT_DP = 20;

    protected LayoutInflater mInflater;
    /** 全部节点，按深度优先排列 */
    private List<Node> mAllNodes;
    /** 当前显示的节点 */
    private List<Node> mNodes;
    private int mIndent;
    /**
     * Left padding of the first row the subclass returns. It is captured once and used as the
     * base, so rebinding a reused row never indents it twice.
     */
    private int mRowPaddingLeft = -1;

    /**
     * @param mTree              显示这棵树的 ListView，点击其中的行展开或收起节点
     * @param datas              带注解的 bean，父节点在前
     * @param defaultExpandLevel 层级小于它的节点默认展开，0 为全部收起
     */
    public TreeListViewAdapter(final ListView mTree, Context context, List<T> datas,
                               int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        mInflater = LayoutInflater.from(context);
        // Converts 20 dp to pixels. With a density of 2, each level indents 40 px.
        mIndent = (int) (INDENT_DP * context.getResources().getDisplayMetrics().density);
        mAllNodes = buildTree(datas);
        for (Node node : mAllNodes) {
            // With defaultExpandLevel 1, only roots (level 0) open, so roots and their children
            // show. With 0, nothing opens and only roots show.
            if (node.getLevel() < defaultExpandLevel) {
                node.setExpand(true);
            }
        }
        mNodes = visibleNodes(mAllNodes);
        // Replaces any item click listener already set on the ListView.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 行的位置含 ListView 的头部
                expandOrCollapse(position - mTree.getHeaderViewsCount());
            }
        });
    }

    private static <T> List<Node> buildTree(List<T> datas) throws IllegalAccessException {
        Map<Integer, Node> byId = new LinkedHashMap<>();
        List<Node> nodes = new ArrayList<>();
        for (T bean : datas) {
            // A field with no matching annotation leaves these defaults. A bean without TreeNodeId
            // gets id 0, and one without TreeNodeLabel gets a null name.
            int id = 0;
            int pId = 0;
            String name = null;
            String grade = null;
            String total = null;
            // Reads only fields declared on the bean's own class, not inherited ones. A field with
            // several annotations counts only for the first match in this order.
            for (Field field : bean.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(TreeNodeId.class)) {
                    id = field.getInt(bean);
                } else if (field.isAnnotationPresent(TreeNodePid.class)) {
                    pId = field.getInt(bean);
                } else if (field.isAnnotationPresent(TreeNodeLabel.class)) {
                    name = (String) field.get(bean);
                } else if (field.isAnnotationPresent(TreeNodeGrade.class)) {
                    grade = (String) field.get(bean);
                } else if (field.isAnnotationPresent(TreeNodeTotal.class)) {
                    total = (String) field.get(bean);
                }
            }
            Node node = new Node(id, pId, name, grade, total);
            nodes.add(node);
            // With a duplicate id, the first bean keeps the lookup slot. Later beans still become
            // nodes but cannot be found as parents.
            if (!byId.containsKey(id)) {
                byId.put(id, node);
            }
        }
        List<Node> roots = new ArrayList<>();
        for (Node node : nodes) {
            // The lookup is complete before linking, so a child may come before its parent in the
            // input. A node whose parent id is unknown, or equal to its own id, becomes a root.
            Node parent = byId.get(node.getpId());
            if (parent != null && parent != node) {
                parent.addChild(node);
            } else {
                roots.add(node);
            }
        }
        // Lists roots in input order, each followed by its whole subtree, with children in input
        // order.
        List<Node> sorted = new ArrayList<>();
        for (Node root : roots) {
            addDepthFirst(root, sorted);
        }
        return sorted;
    }

    private static void addDepthFirst(Node node, List<Node> out) {
        out.add(node);
        for (Node child : node.getChildren()) {
            addDepthFirst(child, out);
        }
    }

    private static List<Node> visibleNodes(List<Node> all) {
        List<Node> visible = new ArrayList<>();
        for (Node node : all) {
            if (node.isVisible()) {
                visible.add(node);
            }
        }
        return visible;
    }

    private void expandOrCollapse(int position) {
        // Ignores positions outside the visible list, such as footer rows.
        if (position < 0 || position >= mNodes.size()) {
            return;
        }
        Node node = mNodes.get(position);
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            // Rebuilding from the full depth-first list keeps parents before their children.
            mNodes = visibleNodes(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when nodes expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        View row = getConvertView(node, position, convertView, parent);
        if (mRowPaddingLeft < 0) {
            mRowPaddingLeft = row.getPaddingLeft();
        }
        // For example, a base padding of 16 px at level 2 with a 40 px indent gives 96 px.
        row.setPadding(mRowPaddingLeft + node.getLevel() * mIndent, row.getPaddingTop(),
                row.getPaddingRight(), row.getPaddingBottom());
        return row;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
