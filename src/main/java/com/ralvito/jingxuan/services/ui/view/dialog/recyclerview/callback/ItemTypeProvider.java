/*
 * Maps one data item to the integer view type used for its row.
 */
package com.ralvito.jingxuan.services.ui.view.dialog.recyclerview.callback;

/**
 * @对应子条目类型
 */
public interface ItemTypeProvider<DATA> {

    int getItemType(DATA data);

}
