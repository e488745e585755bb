/*
 * Maps an ActiveAndroid table that declares no columns beyond _id.
 */
package com.drabera.silfalite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(id = "_id", name = "TwitterMuteList")
public class TwitterMuteList extends Model {
}
