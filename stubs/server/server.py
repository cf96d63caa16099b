#!/usr/bin/env python3
"""Stands in for the app's server (service hyapp_yft), on 127.0.0.1 only: each call is a form POST to
/hyapp_yft/<method> answered with JSON, from data kept in memory and seeded from seed.json; plus the picture
upload and the files under files/. Start: python3 stubs/server/server.py [--port 8087]."""
import argparse, hashlib, json, math, mimetypes, os, random, re, threading, time
from datetime import date
from functools import partial
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import parse_qsl, unquote, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
D = json.load(open(os.path.join(HERE, 'seed.json'), encoding='utf-8'))
CALLS, UPLOADS, codes, lock, seq = {}, {}, {}, threading.Lock(), [1000]
PARK_ROW = ('ID', 'Name', 'UsableCarPort', 'CarPort', 'UnitPrice', 'Address')
SPACE = dict(pis_ownername='Owner', pis_contactowner='Owner', pis_contactinfo='Mobile', pis_mobile='Mobile',
             pis_starttime='StartTime', pis_endtime='EndTime', pis_communityname='CommunityName',
             pis_parkingno='ParkingNo', pis_price='Price', pis_address='Address', pis_ispublish='IsPublish')
SPACE_ROW = ('DOCID', 'URL', 'Title', 'StartTime', 'EndTime', 'PublishDate', 'Price', 'IsPublish')
SPACE_DETAIL = ('OwnerName', 'ContactOwner', 'CommunityName', 'ParkingNo', 'Mobile', 'Price', 'Address',
                'StartTime', 'EndTime', 'IsPublish', 'URL')
STATION = ('staCode', 'staName', 'staAddress', 'lat', 'lng', 'price', 'dcableNum', 'acableNum')
CHARGE = ('chargeCode', 'status', 'carLicense', 'pileCode', 'staName', 'startTime', 'endTime')
CARD = ('CardId', 'CardType', 'Name', 'IdNumber', 'Mobile', 'CardCode')


def call(f):
    CALLS[f.__name__] = f
    return f


def nid(prefix):
    seq[0] += 1
    return prefix + str(seq[0])


def now(fmt='%Y-%m-%d %H:%M'):
    return time.strftime(fmt)


def one(table, **kw):
    return next((x for x in D[table] if all(x.get(k) == v for k, v in kw.items())), None)


def pick(row, keys):
    return {k: row.get(k, '') for k in keys}


def num(s):
    m = re.search(r'-?\d+(\.\d+)?', s or '')
    return float(m.group()) if m else 0.0


def days(s):
    try:
        return date.fromisoformat(s[:10]).toordinal()
    except ValueError:
        return 0


def dist(lat1, lng1, lat2, lng2):
    a = math.sin(math.radians(lat2 - lat1) / 2) ** 2 + math.cos(math.radians(lat1)) * math.cos(
        math.radians(lat2)) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 12742000 * math.asin(math.sqrt(a))


def page(p, rows, keys=None):
    """pageIndex is 1-based; without pageSize every row comes back."""
    n = int(p.get('pageSize') or 0) or len(rows) or 1
    i = max(int(p.get('pageIndex') or 1), 1)
    part = rows[(i - 1) * n:i * n]
    return {'code': '0' if rows else '1', 'listCount': str(len(rows)),
            'list': [pick(r, keys) for r in part] if keys else part}


def mine(table, p):
    return [x for x in D[table] if x['UserId'] == p.get('pis_userid')][::-1]


# Login
@call
def UserLogin(p):
    u = one('users', Mobile=p.get('pis_mobile'), Password=p.get('pis_password'))
    if not u:
        return {'code': '1'}
    key = hashlib.md5((u['UserId'] + str(time.time())).encode()).hexdigest()
    return dict(pick(u, ('UserId', 'UserName', 'Mobile', 'Icon')), code='0', seckey=key)


# Parks, reservations, month cards
@call
def GetAvailableParkSou(p):
    lat, lng, city = num(p.get('pis_latitude')), num(p.get('pis_longitude')), p.get('pis_city') or ''
    near = sorted((dist(lat, lng, float(k['Latitude']), float(k['Longitude'])), i) for i, k in enumerate(D['parks'])
                  if city[:2] in k['City'])
    rows = [dict(pick(D['parks'][i], ('Longitude', 'Latitude', 'IsFreeFee')), ParkName=D['parks'][i]['Name'])
            for d, i in near if d <= 5000]
    return {'code': '0' if rows else '1', 'IsShowFree': D['IsShowFree'], 'list': rows}


@call
def GetParkDetail(p):
    lat, lng = round(num(p.get('pis_latitude')), 4), round(num(p.get('pis_longitude')), 4)
    k = next((k for k in D['parks'] if round(float(k['Latitude']), 4) == lat and round(float(k['Longitude']), 4) == lng),
             None)
    return dict(pick(k, PARK_ROW), code='0', list=[{'URL': k['URL']}]) if k else {'code': '1'}


@call
def GetParkinfoLicenseplate(p):
    k, car = one('parks', ID=p.get('pis_parkid')), one('cars', UserId=p.get('pis_userid'))
    return {'AppointPrice': k['AppointPrice'] if k else '', 'LicensePlate': car['LicensePlate'] if car else ''}


@call
def AppointParkingAdd(p):
    u, k = one('users', UserId=p.get('pis_userid')), one('parks', ID=p.get('pis_parkid'))
    if not (u and k and p.get('pis_licenseplate')):
        return {'code': '1'}
    if u['Balance'] < num(k['AppointPrice']):
        return {'code': '4'}
    u['Balance'] -= num(k['AppointPrice'])
    o = dict(OrderId=nid('o'), UserId=u['UserId'], ParkName=k['Name'], Status='已预约',
             AppointTime=p.get('pis_appointtime') or now(), ParkTime='', licesenPlate=p['pis_licenseplate'],
             ParkDuration='', AppointPrice=k['AppointPrice'], ParkingCharge='0')
    D['orders'].append(o)
    return {'code': '0'}


@call
def MyParkingOrderList(p):
    return page(p, mine('orders', p), ('OrderId', 'ParkName', 'Status', 'AppointTime', 'ParkTime', 'licesenPlate',
                                       'ParkDuration', 'AppointPrice', 'ParkingCharge'))


@call
def CancelAppointParking(p):
    o = one('orders', OrderId=p.get('pis_orderid'), Status='已预约')
    if o:
        o['Status'] = '已取消'
    return {'code': '0' if o else '1'}


@call
def GetAvailablePark(p):
    return {'code': '0', 'list': [pick(k, ('ID', 'Name', 'Contact')) for k in D['parks']]}


@call
def MyMonthCardList(p):
    return page(p, mine('monthCards', p), ('ParkID', 'ParkName', 'AvailableDay'))


@call
def MyMonthCardAdd(p):
    k = one('parks', ID=p.get('pis_parkid'))
    f = [p.get('pis_' + x) for x in ('userid', 'ownername', 'idcard', 'mobile', 'licenseplate')]
    if not (k and all(f)):
        return {'code': '1'}
    D['monthCards'].append(dict(zip(('UserId', 'OwnerName', 'IdCard', 'Mobile', 'LicensePlate'), f),
                                ParkID=k['ID'], ParkName=k['Name'], AvailableDay='0'))
    return {'code': '0'}


# Cars
@call
def MyCarList(p):
    return page(p, mine('cars', p)[::-1], ('DOCID', 'LicensePlate', 'Brand', 'Image'))


@call
def MyCarAdd(p):
    if one('cars', LicensePlate=p.get('pis_licenseplate')):
        return {'code': '2'}
    if not (one('users', UserId=p.get('pis_userid')) and p.get('pis_licenseplate') and p.get('pis_brand')):
        return {'code': '1'}
    c = dict(DOCID=nid('c'), UserId=p['pis_userid'], Mobile=p.get('pis_mobile', ''),
             LicensePlate=p['pis_licenseplate'], Brand=p['pis_brand'], Image='')
    D['cars'].append(c)
    return {'code': '0'}


@call
def MyCarUpdate(p):
    c, same = one('cars', DOCID=p.get('pis_docid')), one('cars', LicensePlate=p.get('pis_licenseplate'))
    if not c:
        return {'code': '1'}
    if same and same is not c:
        return {'code': '2'}
    c.update({k: p[q] for q, k in (('pis_licenseplate', 'LicensePlate'), ('pis_brand', 'Brand')) if p.get(q)})
    return {'code': '0'}


@call
def MyCarDetail(p):
    c = one('cars', DOCID=p.get('pis_docid'))
    return dict(pick(c, ('LicensePlate', 'Brand', 'Image')), code='0') if c else {'code': '1'}


# Shared (Share) and rented (Rent) spaces
def row(s):
    return dict(s, Title=s['CommunityName'] + ' ' + s['ParkingNo'], OwnerName=s['Owner'], ContactOwner=s['Owner'],
                IsPublish='已发布' if s['IsPublish'] == '0' else '未发布')


def save(s, p):
    was = s.get('IsPublish')
    s.update({k: p[q] for q, k in SPACE.items() if q in p})
    if s['IsPublish'] == '0' and was != '0':
        s['PublishDate'] = now('%Y-%m-%d')


def space_add(kind, p):
    if not one('users', UserId=p.get('pis_userid')):
        return {'code': '1'}
    s = dict({k: '' for k in SPACE.values()}, DOCID=nid(kind[0].lower()), Kind=kind, UserId=p['pis_userid'],
             PublishDate='', URL='')
    save(s, p)
    D['spaces'].append(s)
    return {'code': '0', 'docid': s['DOCID']}


def space_update(kind, p):
    s = one('spaces', DOCID=p.get('pis_docid'), Kind=kind)
    if s:
        save(s, p)
    return {'code': '0' if s else '1'}


def space_detail(kind, p):
    s = one('spaces', DOCID=p.get('pis_docid'), Kind=kind)
    return dict(pick(row(s), SPACE_DETAIL), code='0') if s else {'code': '1'}


def space_delete(kind, p):
    s = one('spaces', DOCID=p.get('pis_docid'), Kind=kind)
    if s:
        D['spaces'].remove(s)
    return {'code': '0' if s else '1'}


def space_list(kind, p):
    return page(p, [row(s) for s in mine('spaces', p) if s['Kind'] == kind], SPACE_ROW)


for _kind in ('Share', 'Rent'):
    for _op, _f in (('Add', space_add), ('Update', space_update), ('DetailSelf', space_detail),
                    ('Delete', space_delete), ('ListSelf', space_list)):
        CALLS[_kind + 'Carport' + _op] = partial(_f, _kind)


@call
def ShareCarportList(p):
    key, t = p.get('ls_key') or '', p.get('pis_type')
    rows = [row(s) for s in D['spaces'] if s['Kind'] == 'Share' and s['IsPublish'] == '0']
    rows = [s for s in rows if key in s['Title'] + s['Address']]
    if t == '按价格':
        rows.sort(key=lambda s: num(s['Price']))
    elif t == '按租期':
        rows.sort(key=lambda s: days(s['EndTime']) - days(s['StartTime']))
    else:
        rows.sort(key=lambda s: (s['PublishDate'], int(s['DOCID'][1:])), reverse=True)
    return page(p, rows, SPACE_ROW)


# Charging
def station(s):
    free = [x['pileType'] for x in s['pileList'] if x['pileState'] == '空闲']
    return dict(pick(s, STATION), dcableNum=str(free.count('直流')), acableNum=str(free.count('交流')))


@call
def GetPileListFromSql(p):
    return page(p, [station(s) for s in D['stations']])


@call
def pile_detailInfo(p):
    s = one('stations', staCode=next(iter(json.loads(p.get('jsonReq') or '{}').values()), None))
    return {'code': '0', 'resultValue': dict(station(s), pileList=s['pileList'])} if s else {'code': '1'}


@call
def pile_StartCharge(p):
    """pileCode names a pile, or a station (its first free pile)."""
    hits = [(s, x) for s in D['stations'] for x in s['pileList'] if p.get('pileCode') in (x['pileCode'], s['staCode'])]
    if not (hits and one('users', UserId=p.get('pis_userid')) and p.get('carLicense')):
        return {'code': '1'}
    free = [h for h in hits if h[1]['pileState'] == '空闲']
    if not free:
        return {'code': '2'}
    s, x = free[0]
    x['pileState'] = '充电中'
    o = dict(chargeCode=nid('C'), UserId=p['pis_userid'], status='充电中', carLicense=p['carLicense'],
             pileCode=x['pileCode'], staName=s['staName'], startTime=now(), endTime='')
    D['chargeOrders'].append(o)
    return {'code': '0'}


@call
def SearchChargeOrder(p):
    st, a, b = p.get('pis_status'), p.get('pis_starttime'), p.get('pis_endtime')
    rows = [o for o in mine('chargeOrders', p) if (not st or o['status'] == st) and (not a or o['startTime'] >= a)
            and (not b or o['startTime'][:len(b)] <= b)]
    return page(p, rows, CHARGE)


@call
def pile_ChargeDetailRecord(p):
    o = one('chargeOrders', chargeCode=p.get('pis_chargecode'))
    return dict(pick(o, CHARGE), code='0') if o else {'code': '1'}


# Fuel cards and payment
@call
def FuelCardList(p):
    return page(p, [c for c in mine('fuelCards', p)[::-1] if c['CardType'] == p.get('pis_type')],
                ('CardId', 'CardType', 'Name', 'CardCode'))


@call
def FuelCardDetail(p):
    c = one('fuelCards', CardId=p.get('pis_cardid'))
    return dict(pick(c, CARD), code='0') if c else {'code': '1'}


@call
def FuelCardSendCode(p):
    m = p.get('pis_mobile')
    if not m:
        return {'code': '1'}
    codes[m] = '%06d' % random.randrange(10 ** 6)
    print('verification code for %s: %s' % (m, codes[m]), flush=True)
    return {'code': '0'}


@call
def FuelCardBind(p):
    f = [p.get('pis_' + k) for k in ('userid', 'type', 'name', 'idnumber', 'mobile', 'code', 'cardcode')]
    if not all(f) or f[1] not in ('中国石油', '中国石化') or not one('users', UserId=f[0]):
        return {'code': '3'}
    if codes.get(f[4]) != f[5]:
        return {'code': '1'}
    if one('fuelCards', CardCode=f[6]):
        return {'code': '2'}
    del codes[f[4]]
    c = dict(zip(('UserId', 'CardType', 'Name', 'IdNumber', 'Mobile', 'CardCode'), f[:5] + f[6:]), CardId=nid('f'))
    D['fuelCards'].append(c)
    return {'code': '0'}


@call
def FuelCardRechargeOrder(p):
    c, amount = one('fuelCards', CardId=p.get('pis_cardid')), num(p.get('pis_amount'))
    if not (c and amount > 0):
        return {'code': '1'}
    o = dict(OrderId=nid('F'), CardId=c['CardId'], Amount=amount, Status='未支付')
    D['fuelOrders'].append(o)
    return {'code': '0', 'OrderId': o['OrderId']}


@call
def BalancePay(p):
    o, u = one('fuelOrders', OrderId=p.get('pis_orderid'), Status='未支付'), one('users', UserId=p.get('pis_userid'))
    if not (o and u) or u['Balance'] < o['Amount']:
        return {'code': '1'}
    u['Balance'] -= o['Amount']
    o['Status'] = '已支付'
    return {'code': '0'}


@call
def WeiXinPay(p):
    if not p.get('pis_ordernumber'):
        return {'code': '1'}
    r = dict(appId='wx_yft_stub', prepayId='wx' + os.urandom(8).hex(), nonceStr=os.urandom(8).hex(),
             timeStamp=str(int(time.time())))
    signed = dict(r, orderNumber=p['pis_ordernumber'], totalFee=p.get('pis_chargeamt', ''))
    r['Sign'] = hashlib.md5('&'.join('%s=%s' % i for i in sorted(signed.items())).encode()).hexdigest().upper()
    return dict(r, code='0')


def upload(ctype, body):
    """Multipart parts file, id, uid: the picture becomes the Image of car `id` or the URL of space `id`
    (no id: the user's newest car or space)."""
    parts = {}
    for chunk in body.split(b'--' + re.search(r'boundary="?([^";]+)', ctype).group(1).encode())[1:-1]:
        head, _, data = chunk.partition(b'\r\n\r\n')
        name, fn = re.search(rb'[; ]name="([^"]*)"', head), re.search(rb'filename="([^"]*)"', head)
        parts[name.group(1).decode()] = (fn and fn.group(1).decode('utf-8', 'replace'), data[:-2])
    fn, data = parts.get('file', (None, None))
    if data is None:
        return {'code': '1'}
    did, uid = (parts.get(k, (0, b''))[1].decode() for k in ('id', 'uid'))
    docs = D['cars'] + D['spaces']
    d = one('cars', DOCID=did) or one('spaces', DOCID=did) if did not in ('', 'null') else max(
        (x for x in docs if x['UserId'] == uid), key=lambda x: int(x['DOCID'][1:]), default=None)
    url = 'upload/' + nid('u') + (os.path.splitext(fn or '')[1] or '.png')
    UPLOADS[url] = data
    if d:
        d['Image' if 'Image' in d else 'URL'] = url
    return {'code': '0' if d else '1', 'url': url}


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, ctype='application/json; charset=utf-8'):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        path, body = urlparse(self.path).path.strip('/'), self.rfile.read(int(self.headers.get('Content-Length') or 0))
        method = path[len('hyapp_yft/'):] if path.startswith('hyapp_yft/') else None
        with lock:
            if path == 'tools/fileatt/uploadFileforandroid.aspx':
                r = upload(self.headers.get('Content-Type', ''), body)
            elif method in CALLS:
                r = CALLS[method](dict(parse_qsl(body.decode('utf-8'), keep_blank_values=True)))
            else:
                return self.send(404, b'{}')
        self.send(200, json.dumps(r, ensure_ascii=False).encode('utf-8'))

    def do_GET(self):
        path = unquote(urlparse(self.path).path).strip('/')
        f, data = os.path.join(FILES, path), UPLOADS.get(path)
        if data is None and '..' not in path and os.path.isfile(f):
            with open(f, 'rb') as src:
                data = src.read()
        if data is None:
            return self.send(404, b'')
        ctype = mimetypes.guess_type(path)[0] or 'application/octet-stream'
        self.send(200, data, ctype + ('; charset=utf-8' if ctype.startswith('text/') else ''))


if __name__ == '__main__':
    ap = argparse.ArgumentParser()
    ap.add_argument('--port', type=int, default=8087)
    port = ap.parse_args().port
    print('stub server on http://127.0.0.1:%d/' % port, flush=True)
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
