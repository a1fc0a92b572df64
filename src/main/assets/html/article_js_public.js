/* Functions the app calls in its article page (javascript: URLs from ArticleJsCommands,
   ArticleContentJSController and DynamicTplHelper). Images in the content are numbered
   id_image_0, id_image_1, ... in document order; the app fills and sizes them by that index. */
var baseParams = {};
var isNight = document.body && document.body.className.indexOf('night') >= 0;

function setBaseParams(json) {
    try { baseParams = JSON.parse(json); } catch (e) { baseParams = {}; }
}

function androidColor(value) {
    var c = (parseInt(value, 10) >>> 0) & 0xffffff;
    return '#' + ('000000' + c.toString(16)).slice(-6);
}

function image(index) {
    return document.getElementById('id_image_' + index);
}

function insertContentTitle(date, source, title, color, fontKey) {
    document.getElementById('title').textContent = title;
    document.getElementById('info').textContent = [source, date].filter(function (s) { return s; }).join('  ');
}

function insertContentTitleForNewTemple(date, title, summary, source, isFav, styleNum, pageId, fontKey) {
    insertContentTitle(date, source, title, null, fontKey);
    document.getElementById('summary').textContent = summary;
}

function insertContentTextForContent(content, bgColor, fontSize, params, jsList) {
    var box = document.getElementById('content');
    box.innerHTML = content;
    var imgs = box.getElementsByTagName('img');
    for (var i = 0; i < imgs.length; i++) {
        imgs[i].id = 'id_image_' + i;
        imgs[i].className = (imgs[i].className + ' content_image').trim();
    }
    document.body.style.backgroundColor = androidColor(bgColor);
    changeTextSize(fontSize);
    setBaseParams(params);
    (jsList || []).forEach(function (src) {
        var s = document.createElement('script');
        s.src = src;
        document.body.appendChild(s);
    });
}

function insertImageSrc(src, imgId, gifSrc, gifUnOptimized, autoPlay, showOriginal, unsupported, width, height, gradually) {
    var img = image(imgId);
    if (!img) return;
    img.src = (autoPlay && gifSrc) ? gifSrc : src;
}

function initAllImageHeight(sizes, night) {
    var width = document.getElementById('content').clientWidth;
    (sizes || []).forEach(function (size, i) {
        var img = image(i);
        var w = size.article_content_media_width, h = size.article_content_media_height;
        if (img && w > 0 && h > 0) {
            img.style.width = '100%';
            img.style.height = Math.round(width * h / w) + 'px';
        }
    });
    setNight(night);
}

function handleImageDisplay(imgId, height, isGif, showLoading, sdk, manualGif) {
    var img = image(imgId);
    if (img && height > 0) img.style.height = height + 'px';
}

function showContentTextLoading(index) {}
function stopAllGif(unsupported, isOnClick) {}
function stopOtherGif() {}
function updateGifProgress() {}
function zk_change_titlebg(index) {}
function zk_author_refresh_follow_stat() {}

function changeTextSize(size) {
    var px = parseFloat(size);
    if (px > 0) document.getElementById('content').style.fontSize = (px < 5 ? px + 'em' : px + 'px');
}

function zk_change_fontsize(size) { changeTextSize(size); }

function setNight(night) {
    isNight = night === true || night === 'true' || night === 'Y';
    document.body.className = isNight ? 'night' : '';
}

function switchArticleContentSkin(night, skinName) { setNight(night); }

function zkexecWebCommand(command, arg) {
    if (command === 'setting_night_mode') setNight(arg);
}

var tpl_init = {
    setNight: setNight,
    changeTextSize: changeTextSize,
    setUserInfo: function (data) {},
    setTplMedia: function (media) {},
    setTplMediaInfo: function (media) {}
};
