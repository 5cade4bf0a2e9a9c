/*
 * Client of the report server: the report pane (page, write and form views), its toolbar,
 * the parameter panel and the widgets of the cells.
 */
(function (window, document) {
    var FR = window.FR = window.FR || {};

    FR.emptyFn = function () {
    };

    FR.apply = function (to, from) {
        if (to && from) {
            for (var k in from) {
                if (from.hasOwnProperty(k)) {
                    to[k] = from[k];
                }
            }
        }
        return to;
    };

    FR.isArray = function (o) {
        return Object.prototype.toString.call(o) === '[object Array]';
    };

    FR.htmlEncode = function (s) {
        return s == null ? '' : String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;')
            .replace(/>/g, '&gt;').replace(/"/g, '&quot;');
    };

    FR.cjkEncode = function (text) {
        if (text == null) {
            return '';
        }
        text = String(text);
        var out = '';
        for (var i = 0; i < text.length; i++) {
            var code = text.charCodeAt(i);
            if (code === 91 || code > 127) {
                out += '[' + code.toString(16) + ']';
            } else {
                out += text.charAt(i);
            }
        }
        return out;
    };

    FR.encodeParams = function (data) {
        if (data == null) {
            return '';
        }
        if (typeof data === 'string') {
            return data;
        }
        var parts = [];
        for (var k in data) {
            if (!data.hasOwnProperty(k)) {
                continue;
            }
            var v = data[k];
            if (v == null) {
                v = '';
            } else if (typeof v === 'object') {
                v = FR.jsonEncode(v);
            }
            parts.push(encodeURIComponent(k) + '=' + encodeURIComponent(v));
        }
        return parts.join('&');
    };

    FR.jsonEncode = function (o) {
        return window.JSON ? JSON.stringify(o) : String(o);
    };

    FR.jsonDecode = function (text) {
        if (text == null || text === '') {
            return null;
        }
        try {
            return JSON.parse(text);
        } catch (e) {
            return eval('(' + text + ')');
        }
    };

    /**
     * Plain XMLHttpRequest: url, type, data, async, success(text), error(xhr), complete(xhr).
     */
    FR.ajax = function (o) {
        var xhr = new XMLHttpRequest();
        var type = (o.type || 'GET').toUpperCase();
        var data = FR.encodeParams(o.data);
        var url = o.url;
        if (type === 'GET' && data) {
            url += (url.indexOf('?') < 0 ? '?' : '&') + data;
            data = null;
        }
        var async = o.async !== false;
        xhr.open(type, url, async);
        if (type === 'POST') {
            xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
        }
        var done = function () {
            if (xhr.status >= 200 && xhr.status < 300) {
                o.success && o.success.call(o.scope || window, xhr.responseText, xhr.status, xhr);
            } else {
                o.error && o.error.call(o.scope || window, xhr, xhr.status);
            }
            o.complete && o.complete.call(o.scope || window, xhr, xhr.status);
        };
        if (async) {
            xhr.onreadystatechange = function () {
                if (xhr.readyState === 4) {
                    done();
                }
            };
        }
        xhr.send(data);
        if (!async) {
            done();
        }
        return xhr;
    };

    FR.$import = function (url, type) {
        if (type === 'css') {
            var link = document.createElement('link');
            link.rel = 'stylesheet';
            link.type = 'text/css';
            link.href = url;
            document.getElementsByTagName('head')[0].appendChild(link);
        } else {
            FR.ajax({
                url: url, async: false, success: function (text) {
                    FR.globalEval(text);
                }
            });
        }
    };

    FR.globalEval = function (text) {
        if (text) {
            (window.execScript || function (t) {
                window['eval'].call(window, t);
            })(text);
        }
    };

    /**
     * A config written into an attribute by the server: JSON that may hold functions.
     */
    FR.evalConfig = function (text) {
        if (!text) {
            return null;
        }
        try {
            return eval('(' + text + ')');
        } catch (e) {
            return null;
        }
    };

    FR.msg = function (text, isError) {
        var div = document.createElement('div');
        div.className = 'fr-msg' + (isError ? ' fr-error' : '');
        div.innerHTML = text;
        document.body.appendChild(div);
        setTimeout(function () {
            if (div.parentNode) {
                div.parentNode.removeChild(div);
            }
        }, isError ? 6000 : 3000);
        div.onclick = function () {
            if (div.parentNode) {
                div.parentNode.removeChild(div);
            }
        };
        return div;
    };

    /**
     * "B3" -> {col:1,row:2}
     */
    FR.parseColumnRow = function (text) {
        var m = /^([A-Za-z]+)(\d+)/.exec(text || '');
        if (!m) {
            return null;
        }
        var letters = m[1].toUpperCase();
        var col = 0;
        for (var i = 0; i < letters.length; i++) {
            col = col * 26 + (letters.charCodeAt(i) - 64);
        }
        return {col: col - 1, row: parseInt(m[2], 10) - 1};
    };

    FR.formatDate = function (d) {
        var p = function (n) {
            return (n < 10 ? '0' : '') + n;
        };
        return d.getFullYear() + '-' + p(d.getMonth() + 1) + '-' + p(d.getDate()) + ' ' +
            p(d.getHours()) + ':' + p(d.getMinutes()) + ':' + p(d.getSeconds());
    };

    FR.parseDate = function (s) {
        var m = /^(\d{4})-(\d{1,2})-(\d{1,2})(?:[ T](\d{1,2}):(\d{1,2})(?::(\d{1,2}))?)?/.exec(s || '');
        if (!m) {
            return null;
        }
        return new Date(+m[1], +m[2] - 1, +m[3], +(m[4] || 0), +(m[5] || 0), +(m[6] || 0));
    };

    /////////////////////////////////////////////////////////////////////////
    // sessions
    /////////////////////////////////////////////////////////////////////////

    FR.SessionMgr = {
        map: {},
        first: null,
        register: function (id, pane) {
            this.map[id] = pane;
            if (!this.first) {
                this.first = pane;
            }
        },
        get: function (id) {
            return this.map[id] || {};
        }
    };

    window._g = function (id) {
        if (id === undefined) {
            return FR.SessionMgr.first;
        }
        return FR.SessionMgr.get(id);
    };

    /**
     * links: [{name, function(event)}]: one link runs at once, several give a menu.
     */
    FR.doHyperlink = function (event, links) {
        if (!links || links.length === 0) {
            return;
        }
        if (links.length === 1) {
            links[0]['function'].call(window, event);
            return;
        }
        var items = [];
        for (var i = 0; i < links.length; i++) {
            (function (link) {
                items.push({
                    text: link.name, handler: function () {
                        link['function'].call(window, event);
                    }
                });
            })(links[i]);
        }
        FR.showMenu(items, event.clientX + (window.pageXOffset || 0), event.clientY + (window.pageYOffset || 0));
    };

    FR.showMenu = function (items, x, y) {
        FR.hideMenu();
        var menu = document.createElement('div');
        menu.className = 'fr-menu';
        menu.style.left = x + 'px';
        menu.style.top = y + 'px';
        for (var i = 0; i < items.length; i++) {
            (function (item) {
                var div = document.createElement('div');
                div.className = 'fr-menu-item';
                div.innerHTML = (item.iconCls ? '<span class="fr-icon ' + item.iconCls + '"></span>' : '') +
                    FR.htmlEncode(item.text);
                div.onclick = function (e) {
                    FR.hideMenu();
                    item.handler(e || window.event, item);
                };
                menu.appendChild(div);
            })(items[i]);
        }
        document.body.appendChild(menu);
        FR._menu = menu;
        setTimeout(function () {
            document.addEventListener('click', FR.hideMenu, {once: true});
        }, 0);
        return menu;
    };

    FR.hideMenu = function () {
        if (FR._menu && FR._menu.parentNode) {
            FR._menu.parentNode.removeChild(FR._menu);
        }
        FR._menu = null;
    };

    FR.iconClass = function (icon) {
        if (!icon) {
            return null;
        }
        return icon.indexOf('css:') === 0 ? icon.substring(4) : null;
    };

    /////////////////////////////////////////////////////////////////////////
    // widgets
    /////////////////////////////////////////////////////////////////////////

    /**
     * The base of every widget: options (the server's config), el, value, listeners.
     */
    FR.Widget = function (options, pane, form) {
        this.options = options || {};
        this.pane = pane;
        this.form = form;
        if (form) {
            this.options.form = form;
        }
        this.value = this.options.value;
        this.fired = {};
    };
    FR.Widget.prototype = {
        render: function (container) {
            this.el = document.createElement('span');
            this.el.innerHTML = FR.htmlEncode(this.value == null ? '' : this.value);
            container.appendChild(this.el);
            this.afterRender();
        },
        afterRender: function () {
            if (this.options.invisible && this.el) {
                this.el.style.display = 'none';
            }
            if (this.options.disabled) {
                this.disable();
            }
            this.fireEvent('afterinit');
        },
        fireEvent: function (name, e) {
            var ls = this.options.listeners || [];
            var result;
            for (var i = 0; i < ls.length; i++) {
                var l = ls[i];
                if (l.eventName !== name || typeof l.action !== 'function') {
                    continue;
                }
                if (l.once && this.fired[i]) {
                    continue;
                }
                this.fired[i] = true;
                try {
                    result = l.action.call(this, e);
                } catch (ex) {
                    if (window.console) {
                        console.error(ex);
                    }
                }
                if (result === false) {
                    return false;
                }
            }
            return result;
        },
        getValue: function () {
            return this.value;
        },
        setValue: function (v) {
            this.value = v;
        },
        getText: function () {
            var v = this.getValue();
            return v == null ? '' : String(v);
        },
        disable: function () {
            this.disabled = true;
            if (this.input) {
                this.input.disabled = true;
            }
            if (this.el) {
                this.el.className += ' fr-disabled';
            }
        },
        enable: function () {
            this.disabled = false;
            if (this.input) {
                this.input.disabled = false;
            }
            if (this.el) {
                this.el.className = this.el.className.replace(/ ?fr-disabled/g, '');
            }
        },
        focus: function () {
            if (this.input && this.input.focus) {
                this.input.focus();
            }
        },
        isValid: function () {
            var v = this.getValue();
            if (this.options.allowBlank === false && (v == null || v === '')) {
                return false;
            }
            return true;
        },
        changed: function () {
            var old = this.value;
            this.value = this.readInput();
            this.fireEvent('afteredit');
            if (old !== this.value) {
                this.fireEvent('change');
                if (this.onChange) {
                    this.onChange(this.value);
                }
            }
        },
        readInput: function () {
            return this.input ? this.input.value : this.value;
        },
        loadOptions: function (callback, extra) {
            var url = this.options.widgetUrl;
            if (!url) {
                callback([]);
                return;
            }
            var data = extra || {};
            if (this.options.dependence && this.pane) {
                data.dependence = FR.jsonEncode(this.pane.dependenceValues(this.options.dependence, this.form));
            }
            FR.ajax({
                url: url, data: data, success: function (text) {
                    callback(FR.jsonDecode(text) || []);
                }, error: function () {
                    callback([]);
                }
            });
        }
    };

    FR.extend = function (parent, proto) {
        var ctor = function () {
            parent.apply(this, arguments);
        };
        var F = function () {
        };
        F.prototype = parent.prototype;
        ctor.prototype = new F();
        FR.apply(ctor.prototype, proto);
        ctor.superclass = parent.prototype;
        return ctor;
    };

    FR.widgets = {};

    FR.widgets.button = FR.extend(FR.Widget, {
        render: function (container) {
            var self = this;
            var el = this.el = document.createElement('span');
            el.className = 'fr-btn';
            var icon = FR.iconClass(this.options.icon);
            var html = '';
            if (icon) {
                html += '<span class="fr-icon ' + icon + '"></span>';
            }
            if (this.options.text != null) {
                html += '<span class="fr-text">' + FR.htmlEncode(this.options.text) + '</span>';
            }
            el.innerHTML = html;
            el.onclick = function (e) {
                if (self.disabled && !self.options.menu) {
                    return;
                }
                self.onClick(e || window.event);
            };
            container.appendChild(el);
            this.afterRender();
        },
        onClick: function (e) {
            this.fireEvent('click', e);
        }
    });
    FR.widgets.custombutton = FR.widgets.button;

    FR.widgets.menubutton = FR.extend(FR.widgets.button, {
        afterRender: function () {
            // the server marks menu buttons disabled; the menu itself is what is used
            this.options.disabled = false;
            FR.Widget.prototype.afterRender.call(this);
        },
        onClick: function (e) {
            var self = this;
            var items = [];
            var menu = this.options.menu || [];
            for (var i = 0; i < menu.length; i++) {
                (function (m) {
                    items.push({
                        text: m.src, iconCls: m.showIconSrc === false ? null : FR.iconClass(m.iconSrc),
                        handler: function (ev, item) {
                            if (m.handler) {
                                m.handler.call(self, ev, item);
                            }
                        }
                    });
                })(menu[i]);
            }
            var r = this.el.getBoundingClientRect();
            FR.showMenu(items, r.left + (window.pageXOffset || 0), r.bottom + (window.pageYOffset || 0));
            if (e && e.stopPropagation) {
                e.stopPropagation();
            }
        }
    });

    FR.widgets.pagenavi = FR.extend(FR.Widget, {
        render: function (container) {
            var self = this;
            this.el = document.createElement('span');
            this.el.className = 'fr-pagenavi';
            this.el.innerHTML = '<input type="text" value="1"/> / <span class="fr-total">1</span>';
            this.input = this.el.getElementsByTagName('input')[0];
            this.total = this.el.getElementsByTagName('span')[0];
            this.input.onkeydown = function (e) {
                e = e || window.event;
                if (e.keyCode === 13 && self.pane) {
                    self.pane.gotoPage(parseInt(self.input.value, 10) || 1);
                }
            };
            container.appendChild(this.el);
            if (this.pane) {
                this.pane.pageNavis.push(this);
            }
            this.afterRender();
        },
        update: function (current, total) {
            this.input.value = current;
            this.total.innerHTML = total < 0 ? '?' : total;
        }
    });

    FR.widgets.label = FR.extend(FR.Widget, {});

    FR.widgets.showcellvalue = FR.extend(FR.Widget, {
        render: function (container) {
            this.el = document.createElement('span');
            this.el.className = 'fr-cellvalue';
            this.el.innerHTML = '<input type="text" readonly="readonly"/>';
            this.input = this.el.firstChild;
            container.appendChild(this.el);
            if (this.pane) {
                this.pane.cellValueFields.push(this);
            }
            this.afterRender();
        },
        show: function (text) {
            this.input.value = text == null ? '' : text;
        }
    });

    FR.widgets.text = FR.extend(FR.Widget, {
        inputType: 'text',
        render: function (container) {
            var self = this;
            var input = this.input = document.createElement('input');
            input.type = this.inputType;
            input.className = 'fr-editor';
            if (this.options.fieldName) {
                input.name = this.options.fieldName;
            }
            input.value = this.value == null ? '' : this.valueText(this.value);
            input.onchange = function () {
                self.changed();
            };
            input.onkeydown = function (e) {
                e = e || window.event;
                if (e.keyCode === 13 && self.onEnter) {
                    self.onEnter();
                } else if (e.keyCode === 27 && self.onEscape) {
                    self.onEscape();
                }
            };
            input.onblur = function () {
                if (self.onBlur) {
                    self.onBlur();
                }
            };
            this.el = input;
            container.appendChild(input);
            this.afterRender();
        },
        valueText: function (v) {
            return v == null ? '' : String(v);
        },
        readInput: function () {
            return this.input.value;
        },
        isValid: function () {
            if (!FR.Widget.prototype.isValid.call(this)) {
                return false;
            }
            if (this.options.regex && this.input && this.input.value !== '') {
                try {
                    var re = this.options.regex;
                    if (typeof re === 'string') {
                        re = new RegExp(re);
                    }
                    return re.test(this.input.value);
                } catch (e) {
                    return true;
                }
            }
            return true;
        }
    });

    FR.widgets.number = FR.extend(FR.widgets.text, {
        readInput: function () {
            var t = this.input.value;
            if (t === '') {
                return null;
            }
            var n = Number(t);
            return isNaN(n) ? t : n;
        },
        isValid: function () {
            if (!FR.widgets.text.prototype.isValid.call(this)) {
                return false;
            }
            var t = this.input ? this.input.value : '';
            if (t === '') {
                return true;
            }
            var n = Number(t);
            var o = this.options;
            if (isNaN(n)) {
                return false;
            }
            if (o.allowDecimals === false && Math.floor(n) !== n) {
                return false;
            }
            if (o.allowNegative === false && n < 0) {
                return false;
            }
            if (o.minValue != null && n < o.minValue) {
                return false;
            }
            if (o.maxValue != null && n > o.maxValue) {
                return false;
            }
            return true;
        }
    });

    FR.widgets.datetime = FR.extend(FR.widgets.text, {
        inputType: 'date',
        valueText: function (v) {
            if (v instanceof Date) {
                return FR.formatDate(v).substring(0, 10);
            }
            return v == null ? '' : String(v).substring(0, 10);
        },
        readInput: function () {
            var d = FR.parseDate(this.input.value);
            return d ? d : (this.input.value === '' ? null : this.input.value);
        },
        getText: function () {
            var v = this.getValue();
            return v instanceof Date ? FR.formatDate(v).substring(0, 10) : (v == null ? '' : String(v));
        }
    });

    FR.widgets.combo = FR.extend(FR.Widget, {
        multiple: false,
        render: function (container) {
            var self = this;
            var select = this.input = document.createElement('select');
            select.className = 'fr-editor';
            if (this.multiple) {
                select.multiple = true;
            }
            if (this.options.fieldName) {
                select.name = this.options.fieldName;
            }
            select.onchange = function () {
                self.changed();
            };
            select.onblur = function () {
                if (self.onBlur) {
                    self.onBlur();
                }
            };
            this.el = select;
            container.appendChild(select);
            this.fill([]);
            this.loadOptions(function (items) {
                self.fill(items);
                if (self.onLoaded) {
                    self.onLoaded();
                }
            });
            this.afterRender();
        },
        fill: function (items) {
            this.items = items;
            var select = this.input;
            select.innerHTML = '';
            var current = this.value == null ? '' : String(this.value);
            var found = false;
            if (!this.multiple) {
                var empty = document.createElement('option');
                empty.value = '';
                empty.text = this.options.name4Empty || '';
                select.appendChild(empty);
            }
            for (var i = 0; i < items.length; i++) {
                var opt = document.createElement('option');
                opt.value = items[i].value;
                opt.text = items[i].text;
                if (String(items[i].value) === current) {
                    opt.selected = true;
                    found = true;
                }
                select.appendChild(opt);
            }
            if (!found && current !== '' && !this.multiple) {
                var own = document.createElement('option');
                own.value = current;
                own.text = current;
                own.selected = true;
                select.appendChild(own);
            }
        },
        readInput: function () {
            return this.input.value;
        },
        getText: function () {
            var v = this.getValue();
            var items = this.items || [];
            for (var i = 0; i < items.length; i++) {
                if (String(items[i].value) === String(v)) {
                    return items[i].text;
                }
            }
            return v == null ? '' : String(v);
        }
    });

    FR.widgets.list = FR.extend(FR.widgets.combo, {
        render: function (container) {
            FR.widgets.combo.prototype.render.call(this, container);
            this.input.size = 5;
        }
    });

    FR.widgets.combocheckbox = FR.extend(FR.widgets.combo, {
        multiple: true,
        fill: function (items) {
            var delim = this.options.delimiter || ',';
            var values = this.value == null ? [] : String(this.value).split(delim);
            FR.widgets.combo.prototype.fill.call(this, items);
            for (var i = 0; i < this.input.options.length; i++) {
                this.input.options[i].selected = values.indexOf(this.input.options[i].value) >= 0;
            }
        },
        readInput: function () {
            var res = [];
            for (var i = 0; i < this.input.options.length; i++) {
                if (this.input.options[i].selected) {
                    res.push(this.input.options[i].value);
                }
            }
            return res.join(this.options.delimiter || ',');
        }
    });

    FR.widgets.checkbox = FR.extend(FR.Widget, {
        inputType: 'checkbox',
        render: function (container) {
            var self = this;
            var input = this.input = document.createElement('input');
            input.type = this.inputType;
            if (this.options.groupName) {
                input.name = this.options.groupName;
            }
            input.checked = this.value === true || this.value === 'true';
            input.onclick = function () {
                self.changed();
                self.fireEvent('statechange');
            };
            this.el = input;
            container.appendChild(input);
            this.afterRender();
        },
        readInput: function () {
            return this.input.checked;
        }
    });

    FR.widgets.radio = FR.extend(FR.widgets.checkbox, {
        inputType: 'radio'
    });

    FR.widgets.checkboxgroup = FR.extend(FR.Widget, {
        inputType: 'checkbox',
        render: function (container) {
            var self = this;
            this.el = document.createElement('span');
            container.appendChild(this.el);
            this.loadOptions(function (items) {
                self.fill(items);
            });
            this.afterRender();
        },
        fill: function (items) {
            var self = this;
            this.items = items;
            this.inputs = [];
            this.el.innerHTML = '';
            var values = this.value == null ? [] : String(this.value).split(',');
            var name = 'fr-group-' + Math.random().toString(36).substring(2);
            for (var i = 0; i < items.length; i++) {
                var label = document.createElement('label');
                var input = document.createElement('input');
                input.type = this.inputType;
                input.name = name;
                input.value = items[i].value;
                input.checked = values.indexOf(String(items[i].value)) >= 0;
                input.onclick = function () {
                    self.changed();
                };
                if (this.disabled) {
                    input.disabled = true;
                }
                label.appendChild(input);
                label.appendChild(document.createTextNode(items[i].text));
                this.el.appendChild(label);
                this.inputs.push(input);
            }
        },
        readInput: function () {
            var res = [];
            for (var i = 0; i < (this.inputs || []).length; i++) {
                if (this.inputs[i].checked) {
                    res.push(this.inputs[i].value);
                }
            }
            return res.join(',');
        },
        disable: function () {
            FR.Widget.prototype.disable.call(this);
            for (var i = 0; i < (this.inputs || []).length; i++) {
                this.inputs[i].disabled = true;
            }
        }
    });

    FR.widgets.radiogroup = FR.extend(FR.widgets.checkboxgroup, {
        inputType: 'radio'
    });

    FR.widgets.tree = FR.extend(FR.Widget, {
        render: function (container) {
            this.el = document.createElement('div');
            this.el.className = 'fr-tree';
            container.appendChild(this.el);
            var ul = document.createElement('ul');
            ul.style.paddingLeft = '0';
            this.el.appendChild(ul);
            this.loadChildren('0', ul);
            this.afterRender();
        },
        loadChildren: function (parentId, ul, value) {
            var self = this;
            var data = {parentId: parentId};
            if (value != null) {
                data.value = value;
            }
            this.loadOptions(function (nodes) {
                for (var i = 0; i < nodes.length; i++) {
                    self.addNode(nodes[i], ul, parentId);
                }
            }, data);
        },
        addNode: function (node, ul, parentId) {
            var self = this;
            var li = document.createElement('li');
            var toggle = document.createElement('span');
            toggle.className = 'fr-toggle';
            var leaf = node.leaf === true || node.leaf === 'true' || node.isLeaf === true;
            toggle.innerHTML = leaf ? '' : '+';
            var text = document.createElement('span');
            text.className = 'fr-node';
            text.innerHTML = FR.htmlEncode(node.value != null ? node.value : node.name);
            li.appendChild(toggle);
            li.appendChild(text);
            ul.appendChild(li);
            var id = '0-' + node.id;
            toggle.onclick = function () {
                if (li.loaded) {
                    li.childList.style.display = li.childList.style.display === 'none' ? '' : 'none';
                    return;
                }
                li.loaded = true;
                toggle.innerHTML = '-';
                li.childList = document.createElement('ul');
                li.appendChild(li.childList);
                self.loadChildren(id, li.childList, node.name);
            };
            text.onclick = function () {
                if (self.options.onlyLeaf && !leaf) {
                    toggle.onclick();
                    return;
                }
                self.value = node.name;
                self.text = node.value != null ? node.value : node.name;
                self.fireEvent('afteredit');
                self.fireEvent('change');
                if (self.onChange) {
                    self.onChange(self.value);
                }
            };
        },
        getText: function () {
            return this.text != null ? this.text : (this.value == null ? '' : String(this.value));
        }
    });
    FR.widgets.treeComboBox = FR.widgets.tree;

    FR.widgets.file = FR.extend(FR.Widget, {
        render: function (container) {
            var self = this;
            var input = this.input = document.createElement('input');
            input.type = 'file';
            if (this.options.allowTypes) {
                input.accept = this.options.allowTypes;
            }
            input.onchange = function () {
                self.value = input.files && input.files.length ? input.files[0].name : input.value;
                self.fireEvent('afteredit');
                if (self.onChange) {
                    self.onChange(self.value);
                }
            };
            this.el = input;
            container.appendChild(input);
            this.afterRender();
        },
        readInput: function () {
            return this.value;
        }
    });

    FR.widgets.composite = FR.extend(FR.Widget, {
        render: function (container) {
            this.el = document.createElement('div');
            this.el.innerHTML = this.options.html || '';
            container.appendChild(this.el);
            if (this.pane) {
                this.subForm = new FR.Form(this.el, this.pane, 'composite');
            }
            this.afterRender();
        }
    });

    FR.createWidget = function (options, pane, form) {
        var C = FR.widgets[options.type] || FR.Widget;
        return new C(options, pane, form);
    };

    /////////////////////////////////////////////////////////////////////////
    // forms: the widgets of a table written by the server
    /////////////////////////////////////////////////////////////////////////

    /**
     * kind: "parameter", "form", "write" or "composite".
     */
    FR.Form = function (container, pane, kind) {
        this.container = container;
        this.pane = pane;
        this.kind = kind;
        this.widgets = [];
        this.init();
    };
    FR.Form.prototype = {
        init: function () {
            var tds = this.container.getElementsByTagName('td');
            var list = [];
            for (var i = 0; i < tds.length; i++) {
                if (tds[i].getAttribute('widget') || tds[i].getAttribute('editor')) {
                    list.push(tds[i]);
                }
            }
            for (var j = 0; j < list.length; j++) {
                this.initCell(list[j]);
            }
        },
        initCell: function (td) {
            var self = this;
            var widgetText = td.getAttribute('widget');
            if (widgetText) {
                var options = FR.evalConfig(widgetText);
                if (!options) {
                    return;
                }
                var w = FR.createWidget(options, this.pane, this);
                w.td = td;
                var cellText = td.textContent;
                if (w.value == null && options.type === 'button' && !options.text) {
                    w.options.text = cellText;
                }
                td.innerHTML = '';
                w.render(td);
                w.onChange = function (v) {
                    self.pane.cellEdited(td, w, v);
                };
                this.widgets.push(w);
            } else if (td.getAttribute('editor')) {
                td.className += ' fr-editable';
                td.onclick = function () {
                    self.pane.startEdit(td, self);
                };
            }
        },
        /**
         * Values of the widgets with a field name.
         */
        fieldValues: function () {
            var data = {};
            for (var i = 0; i < this.widgets.length; i++) {
                var w = this.widgets[i];
                if (w.options.fieldName) {
                    var v = w.readInput ? w.readInput() : w.getValue();
                    if (v instanceof Date) {
                        v = FR.formatDate(v).substring(0, 10);
                    }
                    data[w.options.fieldName] = v == null ? '' : v;
                }
            }
            return data;
        },
        getWidgetByName: function (name) {
            for (var i = 0; i < this.widgets.length; i++) {
                if (this.widgets[i].options.fieldName === name) {
                    return this.widgets[i];
                }
            }
            return null;
        },
        /**
         * config: {url, asyn, data, callback}. Without url the parameter panel runs the report
         * again, and a form report is submitted.
         */
        formSubmit: function (config) {
            config = config || {};
            var self = this;
            var values = this.fieldValues();
            for (var i = 0; i < this.widgets.length; i++) {
                if (this.widgets[i].options.type === 'button' || this.widgets[i].options.type === 'custombutton') {
                    var b = this.widgets[i];
                    setTimeout(function () {
                        b.enable();
                    }, 500);
                }
            }
            if (config.url && config.url !== 'null' && config.url !== '') {
                FR.ajax({
                    url: config.url, type: 'POST', async: config.asyn !== false,
                    data: FR.apply(FR.apply({}, values), config.data || {}),
                    success: function (text) {
                        if (config.callback && config.callback !== 'null') {
                            try {
                                eval(config.callback);
                            } catch (e) {
                            }
                        }
                    }
                });
                return;
            }
            if (this.kind === 'parameter') {
                this.pane.applyParameters(values);
            } else {
                // every widget's present value goes with the submit
                for (var j = 0; j < this.widgets.length; j++) {
                    var w = this.widgets[j];
                    if (w.options.type !== 'button' && w.options.type !== 'custombutton' && w.readInput) {
                        w.value = w.readInput();
                        this.pane.cellEdited(w.td, w, w.value);
                    }
                }
                this.pane.writeReport();
            }
        }
    };

    /////////////////////////////////////////////////////////////////////////
    // the report pane
    /////////////////////////////////////////////////////////////////////////

    FR.ReportPane = function (config) {
        this.config = config;
        this.sessionID = config.sessionID;
        this.type = config.type || 'page';
        this.servletURL = config.servletURL || FR.servletURL;
        this.currentPageIndex = 1;
        this.reportTotalPage = 1;
        this.totalPageNumber = 1;
        this.pageNavis = [];
        this.cellValueFields = [];
        this.changes = {};
        this.reportCount = 1;
        this.currentReport = 0;
    };
    FR.ReportPane.prototype = {
        url: function (op, params) {
            var u = this.servletURL + '?op=' + op + '&sessionID=' + encodeURIComponent(this.sessionID);
            var p = FR.encodeParams(params);
            return p ? u + '&' + p : u;
        },
        render: function (container) {
            var self = this;
            this.el = container;
            this.north = document.createElement('div');
            this.paramEl = document.createElement('div');
            this.paramEl.className = 'fr-param';
            this.paramEl.style.display = 'none';
            this.tabsEl = document.createElement('div');
            this.tabsEl.className = 'fr-tabs';
            this.tabsEl.style.display = 'none';
            this.body = document.createElement('div');
            this.body.className = 'fr-body-area';
            this.south = document.createElement('div');
            container.appendChild(this.north);
            container.appendChild(this.paramEl);
            container.appendChild(this.tabsEl);
            container.appendChild(this.body);
            container.appendChild(this.south);
            var tbs = this.config.toolbars || [];
            for (var i = 0; i < tbs.length; i++) {
                this.renderToolbar(tbs[i]);
            }
            window.addEventListener('beforeunload', function () {
                self.close();
            });
            this.loadParameterPanel();
        },
        renderToolbar: function (tb) {
            var div = document.createElement('div');
            div.className = 'fr-toolbar' + (tb.position === 'south' ? ' fr-south' : '');
            var conf = tb.toolbarConf || {};
            if (conf.toolbarbg && conf.toolbarbg.type === 'color') {
                div.style.background = conf.toolbarbg.color;
            }
            var items = conf.items || [];
            for (var i = 0; i < items.length; i++) {
                var w = FR.createWidget(items[i], this, null);
                w.render(div);
            }
            if (typeof tb.position === 'object') {
                div.style.position = 'fixed';
                for (var k in tb.position) {
                    div.style[k] = tb.position[k] + 'px';
                }
                document.body.appendChild(div);
            } else if (tb.position === 'south') {
                this.south.appendChild(div);
            } else {
                this.north.appendChild(div);
            }
        },
        loadParameterPanel: function () {
            var self = this;
            FR.ajax({
                // a page opened with __pi__=false (as report links open it) shows no panel
                url: this.url('parameter_panel', /[?&]__pi__=false(&|$)/.test(window.location.search) ? {__pi__: 'false'} : null),
                success: function (text) {
                    var conf = FR.jsonDecode(text) || {};
                    if (conf.html) {
                        self.paramEl.innerHTML = conf.html;
                        self.paramEl.style.display = '';
                        if (conf.parambg && conf.parambg.type === 'color') {
                            self.paramEl.style.background = conf.parambg.color;
                        }
                        self.paramForm = new FR.Form(self.paramEl, self, 'parameter');
                    }
                    self.loadContent();
                },
                error: function () {
                    self.loadContent();
                }
            });
        },
        loadContent: function () {
            if (this.type === 'page') {
                this.gotoPage(1);
            } else {
                this.loadWriteContent();
            }
        },
        applyParameters: function (values) {
            var self = this;
            var data = FR.apply({}, values);
            FR.ajax({
                url: this.url('parameter_apply'), type: 'POST', data: data,
                success: function () {
                    self.changes = {};
                    self.loadContent();
                },
                error: function (xhr) {
                    self.showError(xhr);
                }
            });
        },
        showError: function (xhr) {
            var text = 'Error';
            if (xhr && xhr.responseText) {
                var div = document.createElement('div');
                div.innerHTML = xhr.responseText;
                var msg = div.querySelector ? div.querySelector('#fr-error-message') : null;
                text = (msg || div).textContent;
            }
            FR.msg(FR.htmlEncode(text.replace(/\s+/g, ' ').trim()), true);
        },
        evalScripts: function (container) {
            var scripts = container.getElementsByTagName('script');
            var codes = [];
            for (var i = 0; i < scripts.length; i++) {
                codes.push(scripts[i].text || scripts[i].textContent);
            }
            for (var j = 0; j < codes.length; j++) {
                FR.globalEval(codes[j]);
            }
        },

        //////////////////////// page view ////////////////////////
        gotoPage: function (pn) {
            var self = this;
            this.fireEvent('startload');
            FR.ajax({
                url: this.url('page_content', {pn: pn}),
                success: function (text) {
                    var box = document.createElement('div');
                    box.className = 'fr-page-box';
                    box.innerHTML = text;
                    self.body.innerHTML = '';
                    self.body.appendChild(box);
                    self.evalScripts(box);
                    self.totalPageNumber = self.reportTotalPage;
                    for (var i = 0; i < self.pageNavis.length; i++) {
                        self.pageNavis[i].update(self.currentPageIndex, self.reportTotalPage);
                    }
                    self.pageForm = new FR.Form(box, self, 'page');
                    self.fireEvent('afterload');
                },
                error: function (xhr) {
                    self.showError(xhr);
                }
            });
        },
        gotoFirstPage: function () {
            this.gotoPage(1);
        },
        gotoPreviousPage: function () {
            if (this.currentPageIndex > 1) {
                this.gotoPage(this.currentPageIndex - 1);
            }
        },
        gotoNextPage: function () {
            if (this.reportTotalPage < 0 || this.currentPageIndex < this.reportTotalPage) {
                this.gotoPage(this.currentPageIndex + 1);
            }
        },
        gotoLastPage: function () {
            this.gotoPage(-1);
        },

        //////////////////////// export and print ////////////////////////
        download: function (op, params) {
            var frame = this.downloadFrame;
            if (!frame) {
                frame = this.downloadFrame = document.createElement('iframe');
                frame.style.display = 'none';
                document.body.appendChild(frame);
            }
            frame.src = this.url(op, params);
        },
        exportReportToPDF: function () {
            this.download('export', {format: 'pdf'});
        },
        exportReportToExcel: function (mode) {
            this.download('export', {format: 'excel', extype: mode || 'page'});
        },
        exportReportToWord: function () {
            this.download('export', {format: 'word'});
        },
        exportReportToCSV: function () {
            this.download('export', {format: 'csv'});
        },
        pdfPrint: function (isPopup) {
            window.open(this.url('fr_pdfprint'), '_blank');
        },
        appletPrint: function () {
            this.pdfPrint('true');
        },
        flashPrint: function () {
            this.pdfPrint('true');
        },
        pageSetup: function () {
            this.pdfPrint('true');
        },
        printReportServer: function () {
            var self = this;
            FR.ajax({
                url: this.url('server_printers'),
                success: function (text) {
                    var printers = FR.jsonDecode(text) || [];
                    if (printers.length === 0) {
                        FR.msg('No printer is available on the server.', true);
                        return;
                    }
                    var name = printers.length === 1 ? printers[0] : window.prompt('Printer: ' + printers.join(', '), printers[0]);
                    if (!name) {
                        return;
                    }
                    FR.ajax({
                        url: self.url('server_print', {printer: name}),
                        success: function (t) {
                            var r = FR.jsonDecode(t) || {};
                            FR.msg(FR.htmlEncode(r.message || 'Printed.'), r.success === false);
                        },
                        error: function (xhr) {
                            self.showError(xhr);
                        }
                    });
                }
            });
        },
        emailReport: function () {
            var self = this;
            var to = window.prompt('E-mail to:', '');
            if (!to) {
                return;
            }
            FR.ajax({
                url: this.url('email'), type: 'POST', data: {to: to},
                success: function (t) {
                    var r = FR.jsonDecode(t) || {};
                    FR.msg(FR.htmlEncode(r.message || 'Sent.'), r.success === false);
                },
                error: function (xhr) {
                    self.showError(xhr);
                }
            });
        },
        buttonSubmit: function (config) {
            var form = this.writeForm || this.paramForm;
            if (form) {
                form.formSubmit(config);
            }
        },

        //////////////////////// write and form views ////////////////////////
        loadWriteContent: function () {
            var self = this;
            FR.ajax({
                url: this.url('write_content'),
                success: function (text) {
                    self.body.innerHTML = '';
                    var box = document.createElement('div');
                    box.className = 'fr-page-box';
                    box.innerHTML = text;
                    self.body.appendChild(box);
                    self.evalScripts(box);
                    self.initSheets(box);
                    self.writeForm = new FR.Form(box, self, self.type);
                    self.bindSelection(box);
                    self.fireEvent('afterload');
                },
                error: function (xhr) {
                    self.showError(xhr);
                }
            });
        },
        initSheets: function (box) {
            var self = this;
            var sheets = [];
            var divs = box.getElementsByTagName('div');
            for (var i = 0; i < divs.length; i++) {
                if (divs[i].getAttribute('reportIndex') != null && /fr-sheet/.test(divs[i].className)) {
                    sheets.push(divs[i]);
                }
            }
            this.reportCount = sheets.length || 1;
            this.tabsEl.innerHTML = '';
            this.tabsEl.style.display = sheets.length > 1 ? '' : 'none';
            if (sheets.length <= 1) {
                return;
            }
            var show = function (k) {
                for (var j = 0; j < sheets.length; j++) {
                    sheets[j].style.display = j === k ? '' : 'none';
                    tabs[j].className = 'fr-tab' + (j === k ? ' fr-active' : '');
                }
                self.currentReport = k;
            };
            var tabs = [];
            for (var k = 0; k < sheets.length; k++) {
                (function (k) {
                    var tab = document.createElement('span');
                    tab.className = 'fr-tab';
                    tab.innerHTML = FR.htmlEncode(sheets[k].getAttribute('reportName') || ('Sheet' + (k + 1)));
                    tab.onclick = function () {
                        show(k);
                    };
                    self.tabsEl.appendChild(tab);
                    tabs.push(tab);
                })(k);
            }
            show(this.currentReport < sheets.length ? this.currentReport : 0);
        },
        bindSelection: function (box) {
            var self = this;
            box.addEventListener('click', function (e) {
                var td = e.target;
                while (td && td !== box && td.tagName !== 'TD') {
                    td = td.parentNode;
                }
                if (!td || td === box || !td.id) {
                    return;
                }
                if (!/^[A-Z]+\d+-\d+$/.test(td.id)) {
                    td = self.cellOf(td);
                    if (!td) {
                        return;
                    }
                }
                self.selectCell(td);
            });
        },
        cellOf: function (el) {
            while (el && el.tagName) {
                if (el.tagName === 'TD' && /^[A-Z]+\d+-\d+$/.test(el.id || '')) {
                    return el;
                }
                el = el.parentNode;
            }
            return null;
        },
        selectCell: function (td) {
            if (this.selectedTd) {
                this.selectedTd.className = this.selectedTd.className.replace(/ ?fr-selected/g, '');
            }
            this.selectedTd = td;
            td.className += ' fr-selected';
            var text = td.getAttribute('fm') ? '=' + td.getAttribute('fm') : this.cellValue(td);
            for (var i = 0; i < this.cellValueFields.length; i++) {
                this.cellValueFields[i].show(text);
            }
        },
        cellValue: function (td) {
            var key = this.cellKey(td);
            if (key && this.changes[key.reportIndex] && this.changes[key.reportIndex][key.id]) {
                var v = this.changes[key.reportIndex][key.id].value;
                return v instanceof Date ? FR.formatDate(v) : (v == null ? '' : String(v));
            }
            var cv = td.getAttribute('cv');
            if (cv != null) {
                var o = FR.jsonDecode(cv);
                return o == null ? '' : String(o);
            }
            return td.textContent;
        },
        /**
         * The key of the cell a widget was written for, from its location and report index.
         */
        widgetKey: function (widget) {
            var o = widget && widget.options;
            var cr = o && o.location ? FR.parseColumnRow(String(o.location)) : null;
            if (!cr) {
                return null;
            }
            return {id: String(o.location), col: cr.col, row: cr.row, reportIndex: o.reportIndex || 0};
        },
        /**
         * {id:"B3", col, row, reportIndex} of a cell written by the write view.
         */
        cellKey: function (td) {
            var m = /^([A-Z]+\d+)-(\d+)$/.exec(td.id || '');
            if (!m) {
                return null;
            }
            var cr = FR.parseColumnRow(m[1]);
            return {id: m[1], col: cr.col, row: cr.row, reportIndex: parseInt(m[2], 10)};
        },
        startEdit: function (td, form) {
            var self = this;
            if (this.editing) {
                if (this.editing.td === td) {
                    return;
                }
                this.stopEdit(true);
            }
            var options = FR.evalConfig(td.getAttribute('editor'));
            if (!options || options.disabled) {
                return;
            }
            var key = this.cellKey(td);
            var current = null;
            if (key && this.changes[key.reportIndex] && this.changes[key.reportIndex][key.id]) {
                current = this.changes[key.reportIndex][key.id].value;
            } else if (td.getAttribute('cv') != null) {
                current = FR.jsonDecode(td.getAttribute('cv'));
            }
            options.value = current;
            var w = FR.createWidget(options, this, form);
            w.td = td;
            w.oldHtml = td.innerHTML;
            this.editing = w;
            td.innerHTML = '';
            w.render(td);
            w.fireEvent('beforeedit');
            w.onEnter = function () {
                self.stopEdit(true);
            };
            w.onEscape = function () {
                self.stopEdit(false);
            };
            w.onBlur = function () {
                setTimeout(function () {
                    if (self.editing === w) {
                        self.stopEdit(true);
                    }
                }, 150);
            };
            w.onChange = function () {
                if (options.type === 'combo' || options.type === 'datetime' || options.type === 'tree' || options.type === 'treeComboBox') {
                    self.stopEdit(true);
                }
            };
            w.focus();
        },
        stopEdit: function (commit) {
            var w = this.editing;
            if (!w) {
                return;
            }
            this.editing = null;
            var td = w.td;
            if (commit) {
                var v = w.readInput ? w.readInput() : w.getValue();
                if (v === undefined) {
                    v = w.getValue();
                }
                w.value = v;
                if (!w.isValid()) {
                    td.className += ' fr-invalid';
                    if (w.options.errorMsg) {
                        FR.msg(FR.htmlEncode(w.options.errorMsg), true);
                    }
                } else {
                    td.className = td.className.replace(/ ?fr-invalid/g, '');
                }
                var text = w.getText();
                td.innerHTML = FR.htmlEncode(text);
                this.cellEdited(td, w, v);
            } else {
                td.innerHTML = w.oldHtml;
            }
        },
        cellEdited: function (td, widget, value) {
            var key = this.cellKey(td) || this.widgetKey(widget);
            if (!key) {
                return;
            }
            if (!this.changes[key.reportIndex]) {
                this.changes[key.reportIndex] = {};
            }
            this.changes[key.reportIndex][key.id] = {col: key.col, row: key.row, value: value};
            if (!/fr-dirty/.test(td.className)) {
                td.className += ' fr-dirty';
            }
            td.setAttribute('cv', FR.jsonEncode(value instanceof Date ? FR.formatDate(value) : value));
            if (this.selectedTd === td) {
                this.selectCell(td);
            }
            if (/presentable/.test(td.className)) {
                this.present(td, key, value);
            }
        },
        /**
         * Shows the present value of an edited cell: a text, or an image attachment.
         */
        present: function (td, key, value) {
            var self = this;
            FR.ajax({
                url: this.url('present_', {
                    rptIdx: key.reportIndex, col: key.col, row: key.row,
                    value: FR.jsonEncode(value instanceof Date ? FR.formatDate(value) : value)
                }),
                success: function (text) {
                    if (!text) {
                        return;
                    }
                    var v = FR.jsonDecode(text);
                    if (v && v.attach_id) {
                        td.innerHTML = '<img src="' + self.servletURL + '?op=attach_' + v.attach_type +
                            '&id=' + encodeURIComponent(v.attach_id) + '"/>';
                    } else {
                        td.innerHTML = FR.htmlEncode(v == null ? '' : v);
                    }
                }
            });
        },
        /**
         * The values of the cells a widget depends on: {name: value}.
         */
        dependenceValues: function (dependence, form) {
            var res = {};
            for (var i = 0; i < dependence.length; i++) {
                var name = dependence[i];
                if (form && form.getWidgetByName && form.getWidgetByName(name)) {
                    var w = form.getWidgetByName(name);
                    res[name] = w.readInput ? w.readInput() : w.getValue();
                    continue;
                }
                var td = document.getElementById(name + '-' + this.currentReport);
                if (td) {
                    res[name] = this.cellValue(td);
                }
            }
            return res;
        },
        reportXML: function () {
            var xml = '<?xml version="1.0" encoding="UTF-8"?><WorkBook>';
            var max = this.reportCount - 1;
            for (var ri in this.changes) {
                if (this.changes.hasOwnProperty(ri)) {
                    max = Math.max(max, parseInt(ri, 10));
                }
            }
            for (var i = 0; i <= max; i++) {
                xml += '<Report class="com.fr.report.WorkSheet" name="sheet' + (i + 1) + '"><CellElementList>';
                var cells = this.changes[i] || {};
                for (var id in cells) {
                    if (cells.hasOwnProperty(id)) {
                        var c = cells[id];
                        xml += '<C c="' + c.col + '" r="' + c.row + '">' + FR.valueXML(c.value) + '</C>';
                    }
                }
                xml += '</CellElementList></Report>';
            }
            return xml + '</WorkBook>';
        },
        hasChanges: function () {
            for (var ri in this.changes) {
                if (this.changes.hasOwnProperty(ri)) {
                    for (var id in this.changes[ri]) {
                        if (this.changes[ri].hasOwnProperty(id)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        },
        showVerify: function (list) {
            var html = '';
            for (var i = 0; i < list.length; i++) {
                html += '<div>' + FR.htmlEncode(list[i].message) + '</div>';
            }
            FR.msg(html, true);
        },
        writeReport: function () {
            var self = this;
            this.stopEdit(true);
            FR.ajax({
                url: this.url('write_submit'), type: 'POST', data: {reportXML: this.reportXML()},
                success: function (text) {
                    var r = FR.jsonDecode(text) || {};
                    if (r.success) {
                        self.changes = {};
                        FR.msg(FR.htmlEncode(r.message || 'Submitted.'));
                        self.fireEvent('writesuccess');
                        self.loadWriteContent();
                    } else if (r.verify) {
                        self.showVerify(r.verify);
                        self.fireEvent('writefailure');
                    } else {
                        FR.msg(FR.htmlEncode(r.message || 'The submit failed.'), true);
                        self.fireEvent('writefailure');
                    }
                },
                error: function (xhr) {
                    self.showError(xhr);
                }
            });
        },
        verifyReport: function () {
            var self = this;
            this.stopEdit(true);
            FR.ajax({
                url: this.url('write_verify'), type: 'POST', data: {reportXML: this.reportXML()},
                success: function (text) {
                    var list = FR.jsonDecode(text);
                    if (list && list.length) {
                        self.showVerify(list);
                    } else {
                        FR.msg('OK');
                    }
                }
            });
        },
        fireEvent: function (name) {
            var ls = this.config.listeners || [];
            for (var i = 0; i < ls.length; i++) {
                if (ls[i].eventName === name && typeof ls[i].action === 'function') {
                    ls[i].action.call(this);
                }
            }
        },
        /**
         * Sends the edited values, then runs op with params and loads the view again.
         */
        rowOperation: function (op, params) {
            var self = this;
            this.stopEdit(true);
            FR.ajax({
                url: this.url('write_modify'), type: 'POST', data: {reportXML: this.reportXML()},
                success: function () {
                    self.changes = {};
                    FR.ajax({
                        url: self.url(op, params),
                        success: function (text) {
                            var r = FR.jsonDecode(text) || {};
                            if (r.exception) {
                                FR.msg(FR.htmlEncode(r.exception), true);
                            }
                            self.loadWriteContent();
                        },
                        error: function (xhr) {
                            self.showError(xhr);
                        }
                    });
                },
                error: function (xhr) {
                    self.showError(xhr);
                }
            });
        },
        currentCell: function (location) {
            if (this.selectedTd) {
                var key = this.cellKey(this.selectedTd);
                if (key) {
                    return key;
                }
            }
            var cr = FR.parseColumnRow(location);
            return cr || {col: 0, row: 0};
        },
        appendReportRow: function (oldCell, location, reportIndex, count) {
            var cur = this.currentCell(location);
            this.rowOperation('write_append', {
                reportIndex: reportIndex, ocolumn: oldCell.column, orow: oldCell.row,
                ccolumn: cur.col, crow: cur.row, beforePoint: false, count: count || 1
            });
        },
        deleteReportRow: function (oldCell, location, reportIndex) {
            var cur = this.currentCell(location);
            // on a row already deleted the button takes the delete back
            var td = cur.id ? document.getElementById(cur.id + '-' + cur.reportIndex) : null;
            if (td && /(^| )del( |$)/.test(td.className)) {
                this.undeleteReportRow(cur.col, cur.row, reportIndex);
                return;
            }
            this.rowOperation('write_delete', {
                reportIndex: reportIndex, ocolumn: oldCell.column, orow: oldCell.row,
                ccolumn: cur.col, crow: cur.row
            });
        },
        undeleteReportRow: function (column, row, reportIndex) {
            this.rowOperation('write_undelete', {reportIndex: reportIndex, column: column, row: row});
        },
        close: function () {
            if (navigator.sendBeacon) {
                navigator.sendBeacon(this.url('closesessionid'));
            }
        }
    };

    FR.valueXML = function (v) {
        if (v == null || v === '') {
            return '<O><![CDATA[]]></O>';
        }
        if (typeof v === 'number') {
            return '<O t="' + (Math.floor(v) === v && Math.abs(v) < 2147483647 ? 'I' : 'D') + '"><![CDATA[' + v + ']]></O>';
        }
        if (typeof v === 'boolean') {
            return '<O t="B"><![CDATA[' + v + ']]></O>';
        }
        if (v instanceof Date) {
            return '<O t="DT"><![CDATA[' + FR.formatDate(v) + ']]></O>';
        }
        return '<O><![CDATA[' + String(v).replace(/]]>/g, ']]]]><![CDATA[>') + ']]></O>';
    };

    /**
     * Starts the pane of the page: config {type, sessionID, servletURL, toolbars}.
     */
    FR.init = function (config) {
        var pane = new FR.ReportPane(config);
        FR.SessionMgr.register(config.sessionID, pane);
        var start = function () {
            var el = document.getElementById('fr-pane-' + config.sessionID) || document.body;
            pane.render(el);
        };
        if (document.readyState === 'loading') {
            document.addEventListener('DOMContentLoaded', start);
        } else {
            start();
        }
        return pane;
    };

    /**
     * The platform page: link(uri) opens a node's report in the content frame.
     */
    window.link = function (uri) {
        var frame = document.getElementById('fr-fs-content');
        var url = uri.indexOf('/') === 0 || uri.indexOf('http') === 0 ? uri : (FR.servletURL.replace(/[^\/]*$/, '') + uri);
        if (frame) {
            frame.src = url;
        } else {
            window.open(url, '_blank');
        }
    };
})(window, document);
