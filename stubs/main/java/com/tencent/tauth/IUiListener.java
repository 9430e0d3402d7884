// Stand-in for the QQ open SDK's answer callback (com.tencent.tauth), which no registry serves: the app
// passes none, so it has no members here.
package com.tencent.tauth;

public interface IUiListener {
}
