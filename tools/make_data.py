#!/usr/bin/env python3
"""Makes the binary data under src/main: assets/quran_v2.zip, assets/geography.zip,
assets/fonts/*.ttf (copies of Debian's DejaVuSans), placeholder PNGs in res/drawable and WAV tones in res/raw.
Standard library only; run from the repository root: python3 tools/make_data.py"""
import os, re, shutil, sqlite3, struct, wave, zipfile, zlib, math

MAIN = "src/main"
ASSETS, RES = MAIN + "/assets", MAIN + "/res"

# ---------------------------------------------------------------- Quran database
# sura: ayas, type, Arabic name, transliteration (Tanzil metadata)
CHAPTERS = """7 M الفاتحة Al-Fatiha|286 D البقرة Al-Baqara|200 D آل_عمران Aal-i-Imraan|176 D النساء An-Nisaa|120 D المائدة Al-Maaida
165 M الأنعام Al-An'aam|206 M الأعراف Al-A'raaf|75 D الأنفال Al-Anfaal|129 D التوبة At-Tawba|109 M يونس Yunus
123 M هود Hud|111 M يوسف Yusuf|43 D الرعد Ar-Ra'd|52 M ابراهيم Ibrahim|99 M الحجر Al-Hijr
128 M النحل An-Nahl|111 M الإسراء Al-Israa|110 M الكهف Al-Kahf|98 M مريم Maryam|135 M طه Taa-Haa
112 M الأنبياء Al-Anbiyaa|78 D الحج Al-Hajj|118 M المؤمنون Al-Muminoon|64 D النور An-Noor|77 M الفرقان Al-Furqaan
227 M الشعراء Ash-Shu'araa|93 M النمل An-Naml|88 M القصص Al-Qasas|69 M العنكبوت Al-Ankaboot|60 M الروم Ar-Room
34 M لقمان Luqman|30 M السجدة As-Sajda|73 D الأحزاب Al-Ahzaab|54 M سبإ Saba|45 M فاطر Faatir
83 M يس Yaseen|182 M الصافات As-Saaffaat|88 M ص Saad|75 M الزمر Az-Zumar|85 M غافر Ghafir
54 M فصلت Fussilat|53 M الشورى Ash-Shura|89 M الزخرف Az-Zukhruf|59 M الدخان Ad-Dukhaan|37 M الجاثية Al-Jaathiya
35 M الأحقاف Al-Ahqaf|38 D محمد Muhammad|29 D الفتح Al-Fath|18 D الحجرات Al-Hujuraat|45 M ق Qaaf
60 M الذاريات Adh-Dhaariyat|49 M الطور At-Tur|62 M النجم An-Najm|55 M القمر Al-Qamar|78 D الرحمن Ar-Rahmaan
96 M الواقعة Al-Waaqia|29 D الحديد Al-Hadid|22 D المجادلة Al-Mujaadila|24 D الحشر Al-Hashr|13 D الممتحنة Al-Mumtahana
14 D الصف As-Saff|11 D الجمعة Al-Jumu'a|11 D المنافقون Al-Munaafiqoon|18 D التغابن At-Taghaabun|12 D الطلاق At-Talaaq
12 D التحريم At-Tahrim|30 M الملك Al-Mulk|52 M القلم Al-Qalam|52 M الحاقة Al-Haaqqa|44 M المعارج Al-Ma'aarij
28 M نوح Nooh|28 M الجن Al-Jinn|20 M المزمل Al-Muzzammil|56 M المدثر Al-Muddaththir|40 M القيامة Al-Qiyaama
31 D الانسان Al-Insaan|50 M المرسلات Al-Mursalaat|40 M النبإ An-Naba|46 M النازعات An-Naazi'aat|42 M عبس Abasa
29 M التكوير At-Takwir|19 M الإنفطار Al-Infitaar|36 M المطففين Al-Mutaffifin|25 M الإنشقاق Al-Inshiqaaq|22 M البروج Al-Burooj
17 M الطارق At-Taariq|19 M الأعلى Al-A'laa|26 M الغاشية Al-Ghaashiya|30 M الفجر Al-Fajr|20 M البلد Al-Balad
15 M الشمس Ash-Shams|21 M الليل Al-Lail|11 M الضحى Ad-Dhuhaa|8 M الشرح Ash-Sharh|8 M التين At-Tin
19 M العلق Al-Alaq|5 M القدر Al-Qadr|8 D البينة Al-Bayyina|8 D الزلزلة Az-Zalzala|11 M العاديات Al-Aadiyaat
11 M القارعة Al-Qaari'a|8 M التكاثر At-Takaathur|3 M العصر Al-Asr|9 M الهمزة Al-Humaza|5 M الفيل Al-Fil
4 M قريش Quraish|7 M الماعون Al-Maa'un|3 M الكوثر Al-Kawthar|6 M الكافرون Al-Kaafiroon|3 D النصر An-Nasr
5 M المسد Al-Masad|4 M الإخلاص Al-Ikhlaas|5 M الفلق Al-Falaq|6 M الناس An-Naas"""

# Tanzil Uthmani text; "simple" below differs by plain alif for alif wasla and a few spellings
UTHMANI = {
    1: ["بِسْمِ ٱللَّهِ ٱلرَّحْمَٰنِ ٱلرَّحِيمِ", "ٱلْحَمْدُ لِلَّهِ رَبِّ ٱلْعَٰلَمِينَ", "ٱلرَّحْمَٰنِ ٱلرَّحِيمِ",
        "مَٰلِكِ يَوْمِ ٱلدِّينِ", "إِيَّاكَ نَعْبُدُ وَإِيَّاكَ نَسْتَعِينُ", "ٱهْدِنَا ٱلصِّرَٰطَ ٱلْمُسْتَقِيمَ",
        "صِرَٰطَ ٱلَّذِينَ أَنْعَمْتَ عَلَيْهِمْ غَيْرِ ٱلْمَغْضُوبِ عَلَيْهِمْ وَلَا ٱلضَّآلِّينَ"],
    112: ["قُلْ هُوَ ٱللَّهُ أَحَدٌ", "ٱللَّهُ ٱلصَّمَدُ", "لَمْ يَلِدْ وَلَمْ يُولَدْ", "وَلَمْ يَكُن لَّهُۥ كُفُوًا أَحَدٌۢ"],
    113: ["قُلْ أَعُوذُ بِرَبِّ ٱلْفَلَقِ", "مِن شَرِّ مَا خَلَقَ", "وَمِن شَرِّ غَاسِقٍ إِذَا وَقَبَ",
          "وَمِن شَرِّ ٱلنَّفَّٰثَٰتِ فِى ٱلْعُقَدِ", "وَمِن شَرِّ حَاسِدٍ إِذَا حَسَدَ"],
    114: ["قُلْ أَعُوذُ بِرَبِّ ٱلنَّاسِ", "مَلِكِ ٱلنَّاسِ", "إِلَٰهِ ٱلنَّاسِ", "مِن شَرِّ ٱلْوَسْوَاسِ ٱلْخَنَّاسِ",
          "ٱلَّذِى يُوَسْوِسُ فِى صُدُورِ ٱلنَّاسِ", "مِنَ ٱلْجِنَّةِ وَٱلنَّاسِ"],
}
SIMPLE = {
    1: ["بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ", "الْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ", "الرَّحْمَٰنِ الرَّحِيمِ",
        "مَالِكِ يَوْمِ الدِّينِ", "إِيَّاكَ نَعْبُدُ وَإِيَّاكَ نَسْتَعِينُ", "اهْدِنَا الصِّرَاطَ الْمُسْتَقِيمَ",
        "صِرَاطَ الَّذِينَ أَنْعَمْتَ عَلَيْهِمْ غَيْرِ الْمَغْضُوبِ عَلَيْهِمْ وَلَا الضَّالِّينَ"],
    112: ["قُلْ هُوَ اللَّهُ أَحَدٌ", "اللَّهُ الصَّمَدُ", "لَمْ يَلِدْ وَلَمْ يُولَدْ", "وَلَمْ يَكُنْ لَهُ كُفُوًا أَحَدٌ"],
    113: ["قُلْ أَعُوذُ بِرَبِّ الْفَلَقِ", "مِنْ شَرِّ مَا خَلَقَ", "وَمِنْ شَرِّ غَاسِقٍ إِذَا وَقَبَ",
          "وَمِنْ شَرِّ النَّفَّاثَاتِ فِي الْعُقَدِ", "وَمِنْ شَرِّ حَاسِدٍ إِذَا حَسَدَ"],
    114: ["قُلْ أَعُوذُ بِرَبِّ النَّاسِ", "مَلِكِ النَّاسِ", "إِلَٰهِ النَّاسِ", "مِنْ شَرِّ الْوَسْوَاسِ الْخَنَّاسِ",
          "الَّذِي يُوَسْوِسُ فِي صُدُورِ النَّاسِ", "مِنَ الْجِنَّةِ وَالنَّاسِ"],
}
DIACRITICS = re.compile("[\u064B-\u0652\u0670]")  # simple_clean = simple without harakat


def make_quran(path):
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE android_metadata (locale TEXT)")
    db.execute("INSERT INTO android_metadata VALUES ('en_US')")
    db.execute("CREATE TABLE chapters (sura INTEGER PRIMARY KEY, ayas_count INTEGER, type TEXT, "
               "name_arabic TEXT, name_transliteration TEXT)")
    rows = [r.split() for r in re.split(r"[|\n]", CHAPTERS)]
    assert len(rows) == 114 and sum(int(r[0]) for r in rows) == 6236
    for i, (n, t, ar, tr) in enumerate(rows, 1):
        db.execute("INSERT INTO chapters VALUES (?,?,?,?,?)",
                   (i, int(n), "Meccan" if t == "M" else "Medinan", ar.replace("_", " "), tr))
    for table, text in (("quran_uthmani", UTHMANI), ("quran_simple", SIMPLE),
                        ("quran_simple_clean", {s: [DIACRITICS.sub("", a) for a in v] for s, v in SIMPLE.items()})):
        db.execute(f"CREATE TABLE {table} (sura INTEGER, aya INTEGER, text TEXT)")
        for sura in sorted(text):
            assert len(text[sura]) == int(rows[sura - 1][0])
            db.executemany(f"INSERT INTO {table} VALUES (?,?,?)",
                           [(sura, a, t) for a, t in enumerate(text[sura], 1)])
    db.commit()
    db.execute("VACUUM")
    db.close()


# ---------------------------------------------------------------- geography database
# name;region(US only);country;code;lat;lon;elevation m;Olson zone
CITIES = """Mecca;;Saudi Arabia;SA;21.4225;39.8262;277;Asia/Riyadh
Medina;;Saudi Arabia;SA;24.4672;39.6111;608;Asia/Riyadh
Riyadh;;Saudi Arabia;SA;24.7136;46.6753;612;Asia/Riyadh
Jeddah;;Saudi Arabia;SA;21.4858;39.1925;12;Asia/Riyadh
Cairo;;Egypt;EG;30.0444;31.2357;23;Africa/Cairo
Alexandria;;Egypt;EG;31.2001;29.9187;5;Africa/Cairo
Istanbul;;Turkey;TR;41.0082;28.9784;39;Europe/Istanbul
Ankara;;Turkey;TR;39.9334;32.8597;938;Europe/Istanbul
Jakarta;;Indonesia;ID;-6.2088;106.8456;8;Asia/Jakarta
Surabaya;;Indonesia;ID;-7.2575;112.7521;5;Asia/Jakarta
London;;United Kingdom;GB;51.5074;-0.1278;11;Europe/London
Birmingham;;United Kingdom;GB;52.4862;-1.8904;140;Europe/London
New York;NY;United States;US;40.7128;-74.0060;10;America/New_York
Dearborn;MI;United States;US;42.3223;-83.1763;185;America/Detroit
Chicago;IL;United States;US;41.8781;-87.6298;181;America/Chicago
Houston;TX;United States;US;29.7604;-95.3698;13;America/Chicago
Los Angeles;CA;United States;US;34.0522;-118.2437;89;America/Los_Angeles
Toronto;;Canada;CA;43.6532;-79.3832;76;America/Toronto
Karachi;;Pakistan;PK;24.8607;67.0011;8;Asia/Karachi
Lahore;;Pakistan;PK;31.5204;74.3587;217;Asia/Karachi
Islamabad;;Pakistan;PK;33.6844;73.0479;540;Asia/Karachi
Dubai;;United Arab Emirates;AE;25.2048;55.2708;5;Asia/Dubai
Abu Dhabi;;United Arab Emirates;AE;24.4539;54.3773;27;Asia/Dubai
Kuala Lumpur;;Malaysia;MY;3.1390;101.6869;56;Asia/Kuala_Lumpur
Delhi;;India;IN;28.7041;77.1025;216;Asia/Kolkata
Mumbai;;India;IN;19.0760;72.8777;14;Asia/Kolkata
Hyderabad;;India;IN;17.3850;78.4867;505;Asia/Kolkata
Tehran;;Iran;IR;35.6892;51.3890;1190;Asia/Tehran
Mashhad;;Iran;IR;36.2605;59.6168;995;Asia/Tehran
Kabul;;Afghanistan;AF;34.5553;69.2075;1791;Asia/Kabul
Paris;;France;FR;48.8566;2.3522;35;Europe/Paris
Marseille;;France;FR;43.2965;5.3698;12;Europe/Paris
Berlin;;Germany;DE;52.5200;13.4050;34;Europe/Berlin
Amsterdam;;Netherlands;NL;52.3676;4.9041;-2;Europe/Amsterdam
Brussels;;Belgium;BE;50.8503;4.3517;13;Europe/Brussels
Madrid;;Spain;ES;40.4168;-3.7038;667;Europe/Madrid
Rome;;Italy;IT;41.9028;12.4964;21;Europe/Rome
Lisbon;;Portugal;PT;38.7223;-9.1393;100;Europe/Lisbon
Sarajevo;;Bosnia and Herzegovina;BA;43.8563;18.4131;518;Europe/Sarajevo
Tirana;;Albania;AL;41.3275;19.8187;110;Europe/Tirane
Moscow;;Russia;RU;55.7558;37.6173;156;Europe/Moscow
Kazan;;Russia;RU;55.7963;49.1088;116;Europe/Moscow
Dhaka;;Bangladesh;BD;23.8103;90.4125;4;Asia/Dhaka
Baghdad;;Iraq;IQ;33.3152;44.3661;34;Asia/Baghdad
Damascus;;Syria;SY;33.5138;36.2765;680;Asia/Damascus
Amman;;Jordan;JO;31.9454;35.9284;773;Asia/Amman
Beirut;;Lebanon;LB;33.8938;35.5018;40;Asia/Beirut
Kuwait City;;Kuwait;KW;29.3759;47.9774;15;Asia/Kuwait
Doha;;Qatar;QA;25.2854;51.5310;10;Asia/Qatar
Manama;;Bahrain;BH;26.2285;50.5860;5;Asia/Bahrain
Muscat;;Oman;OM;23.5880;58.3829;15;Asia/Muscat
Sanaa;;Yemen;YE;15.3694;44.1910;2250;Asia/Aden
Casablanca;;Morocco;MA;33.5731;-7.5898;27;Africa/Casablanca
Rabat;;Morocco;MA;34.0209;-6.8416;75;Africa/Casablanca
Algiers;;Algeria;DZ;36.7538;3.0588;10;Africa/Algiers
Tunis;;Tunisia;TN;36.8065;10.1815;4;Africa/Tunis
Tripoli;;Libya;LY;32.8872;13.1913;81;Africa/Tripoli
Khartoum;;Sudan;SD;15.5007;32.5599;381;Africa/Khartoum
Lagos;;Nigeria;NG;6.5244;3.3792;41;Africa/Lagos
Kano;;Nigeria;NG;12.0022;8.5920;488;Africa/Lagos
Dakar;;Senegal;SN;14.7167;-17.4677;22;Africa/Dakar
Nairobi;;Kenya;KE;-1.2921;36.8219;1795;Africa/Nairobi
Mogadishu;;Somalia;SO;2.0469;45.3182;9;Africa/Mogadishu
Addis Ababa;;Ethiopia;ET;9.0054;38.7636;2355;Africa/Addis_Ababa
Johannesburg;;South Africa;ZA;-26.2041;28.0473;1753;Africa/Johannesburg
Tashkent;;Uzbekistan;UZ;41.2995;69.2401;455;Asia/Tashkent
Almaty;;Kazakhstan;KZ;43.2220;76.8512;785;Asia/Almaty
Baku;;Azerbaijan;AZ;40.4093;49.8671;-28;Asia/Baku
Singapore;;Singapore;SG;1.3521;103.8198;15;Asia/Singapore
Bandar Seri Begawan;;Brunei;BN;4.9031;114.9398;10;Asia/Brunei
Manila;;Philippines;PH;14.5995;120.9842;16;Asia/Manila
Beijing;;China;CN;39.9042;116.4074;44;Asia/Shanghai
Urumqi;;China;CN;43.8256;87.6168;800;Asia/Urumqi
Bangkok;;Thailand;TH;13.7563;100.5018;2;Asia/Bangkok
Tokyo;;Japan;JP;35.6762;139.6503;40;Asia/Tokyo
Sydney;;Australia;AU;-33.8688;151.2093;58;Australia/Sydney
Sao Paulo;;Brazil;BR;-23.5505;-46.6333;760;America/Sao_Paulo"""


def make_geography(path):
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE android_metadata (locale TEXT)")
    db.execute("INSERT INTO android_metadata VALUES ('en_US')")
    db.execute("CREATE TABLE locations (latitude REAL, longitude REAL, elevation REAL, timezone TEXT, "
               "name TEXT, region TEXT, country_name TEXT, country_code TEXT NOT NULL)")
    for line in CITIES.splitlines():
        name, region, country, code, lat, lon, elev, tz = line.split(";")
        db.execute("INSERT INTO locations VALUES (?,?,?,?,?,?,?,?)",
                   (float(lat), float(lon), float(elev), tz, name, region or None, country, code))
    db.commit()
    db.execute("VACUUM")
    db.close()


def zip_one(src, dest, entry):
    with zipfile.ZipFile(dest, "w", zipfile.ZIP_DEFLATED) as z:
        info = zipfile.ZipInfo(entry, (2015, 1, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        z.writestr(info, open(src, "rb").read())


# ---------------------------------------------------------------- placeholder PNGs
FONT = dict(zip("ABCDEFGHIJKLMNOPQRSTUVWXYZ", """0E11111F111111 1E11111E11111E 0E11101010110E 1E11111111111E
1F10101E10101F 1F10101E101010 0E11101711110F 1111111F111111 0E04040404040E 0702020202120C 11121418141211
1010101010101F 111B1515111111 11111915131111 0E11111111110E 1E11111E101010 0E11111115120D 1E11111E141211
0F10100E01011E 1F040404040404 1111111111110E 11111111110A04 1111111515150A 11110A040A1111 11110A04040404
1F01020408101F""".split()))


def png(path, w, h, shape, color, word="", ink="ffffff"):
    rgba = lambda c: tuple(int(c[i:i + 2], 16) for i in (0, 2, 4)) + ((int(c[6:8], 16),) if len(c) > 6 else (255,))
    fill, ink, clear = rgba(color), rgba(ink), (0, 0, 0, 0)
    cx, cy, r = (w - 1) / 2, (h - 1) / 2, min(w, h) / 2 - 1

    def inside(x, y):
        if shape == "rect": return True
        if shape == "circle": return math.hypot(x - cx, y - cy) <= r
        if shape == "ring": return r * 0.7 <= math.hypot(x - cx, y - cy) <= r
        if shape == "round":
            dx, dy = max(0, abs(x - cx) - (w / 2 - 8)), max(0, abs(y - cy) - (h / 2 - 8))
            return math.hypot(dx, dy) <= 7
        if shape == "ribbon": return abs(x - cx) < w / 4 and (y < h * 0.7 or abs(x - cx) > (y - h * 0.7))
        if shape == "left": return abs(y - cy) <= (x - w * 0.25) * 0.8 and x < w * 0.75
        if shape == "right": return abs(y - cy) <= (w * 0.75 - x) * 0.8 and x > w * 0.25
        if shape == "down": return abs(x - cx) <= (h * 0.75 - y) * 0.8 and y > h * 0.25
        return False
    px = [[fill if inside(x, y) else clear for x in range(w)] for y in range(h)]
    s = 2 if len(word) * 12 <= w - 4 else 1
    x0, y0 = (w - len(word) * 6 * s + s) // 2, (h - 7 * s) // 2
    for i, ch in enumerate(word):
        rows = bytes.fromhex(FONT[ch])
        for ry in range(7 * s):
            for rx in range(5 * s):
                if rows[ry // s] >> (4 - rx // s) & 1:
                    px[y0 + ry][x0 + i * 6 * s + rx] = ink
    raw = b"".join(b"\0" + bytes(c for p in row for c in p) for row in px)
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    open(path, "wb").write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
                           + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


GREEN, DARK, BLUE, ORANGE, RED, GRAY, WHITE = "1b7f4b", "0b5d3b", "1e5aa8", "f5a623", "d0342c", "9e9e9e", "ffffff"
DRAWABLES = {  # name: (w, h, shape, colour, word, ink)
    "ic_launcher": (72, 72, "round", GREEN), "notification_icon": (72, 72, "circle", GREEN),
    "ic_launcher_me": (48, 48, "circle", WHITE), "v4_icon": (48, 48, "ring", WHITE),
    "default_splash_bg": (48, 80, "rect", DARK), "logo_title_img": (48, 48, "circle", WHITE),
    "logo_dialog_img": (48, 48, "circle", GREEN), "back_title_img": (48, 48, "left", WHITE),
    "more_img": (64, 48, "round", DARK, "MORE"), "share": (64, 48, "round", DARK, "SHARE"),
    "ic_share": (64, 48, "round", BLUE, "SHARE"),
    "btn_play_normal": (64, 48, "round", GREEN, "PLAY"), "btn_play_pressed": (64, 48, "round", DARK, "PLAY"),
    "btn_pause_normal": (64, 48, "round", ORANGE, "PAUSE"), "btn_pause_pressed": (64, 48, "round", "b8760a", "PAUSE"),
    "quran_button_play_normal": (64, 64, "rect", "00000000", "PLAY"),
    "quran_button_play_pressed": (64, 64, "rect", "00000000", "PLAY", "c8e6c9"),
    "quran_button_pause_normal": (64, 64, "rect", "00000000", "PAUSE"),
    "quran_button_pause_pressed": (64, 64, "rect", "00000000", "PAUSE", "ffe0b2"),
    "quran_play_button_playing": (64, 64, "ring", ORANGE),
    "ic_widget_play": (64, 48, "round", GREEN, "PLAY"), "ic_widget_pause": (64, 48, "round", ORANGE, "PAUSE"),
    "icon": (48, 48, "ribbon", RED), "ic_bookmark": (48, 48, "ribbon", RED),
    "live_follow_check": (48, 48, "circle", GREEN), "ic_selected": (48, 48, "circle", GREEN),
    "more_next": (48, 48, "right", GRAY), "ic_download": (48, 48, "down", BLUE),
    "calendar_txt_bg": (48, 48, "circle", GREEN), "calendar_dot": (12, 12, "circle", ORANGE),
    "ic_make_mosques": (48, 48, "circle", GREEN), "ic_make_mosque": (48, 48, "circle", DARK),
    "ic_make_rest_halal": (48, 48, "circle", ORANGE),
    "pin2": (36, 36, "circle", RED), "custom_pin": (36, 36, "circle", GREEN),
    "qibla_compass_bg": (200, 200, "ring", DARK),
    "default_bg_152x98": (152, 98, "rect", "cfd8dc"), "default_img_small": (48, 48, "rect", "cfd8dc"),
    "default_cover": (96, 64, "rect", "cfd8dc"),
    "prayer_alarm_gray": (64, 48, "round", "bdbdbd", "OFF", "424242"),
    "prayer_alarm_green_default": (64, 48, "round", "a5d6a7", "BEEP", DARK),
    "prayer_alarm_green": (64, 48, "round", GREEN, "ADHAN"),
    "prayer_alarm_slint_white": (64, 48, "round", "ffffff30", "OFF"),
    "prayer_alarm_voice_white": (64, 48, "round", "ffffff30", "BEEP"),
    "prayer_alarm_white": (64, 48, "round", "ffffff70", "ADHAN", "0b3d6b"),
    "prayer_time_sunshine": (48, 48, "circle", ORANGE), "prayer_time_sunshine_white": (48, 48, "circle", WHITE),
}
READERS = ["ic_reader_abdul_basit_abdulsamad", "ic_reader_abdul_rahman_al_sudaes", "ic_reader_maher_al_mueaqly",
           "basfar", "afasy", "ghamwi", "addussari", "hodhaify", "subaylatamim", "husary", "shuraim"]
READER_COLOURS = ["1b7f4b", "1e5aa8", "8e24aa", "f5a623", "d0342c", "00897b", "6d4c41", "3949ab", "c2185b",
                  "5d4037", "0277bd"]
DRAWABLES.update({n: (64, 64, "circle", c) for n, c in zip(READERS, READER_COLOURS)})
# translation flags, looked up by name from R.array.country_drawable_res / lanaguage_code_image
FLAGS = {"britain_flag": ("012169", "EN"), "ic_britain": ("012169", "EN"), "ic_bangladesh": ("006a4e", "BN"),
         "ic_china": ("de2910", "ZH"), "ic_france": ("0055a4", "FR"), "ic_germany": ("000000", "DE"),
         "ic_india": ("ff9933", "HI"), "ic_indonesia": ("ce1126", "ID"), "ic_iran": ("239f40", "FA"),
         "ic_italy": ("009246", "IT"), "ic_japan": ("bc002d", "JA"), "ic_malaysia": ("010066", "MS"),
         "ic_netherlands": ("ae1c28", "NL"), "ic_pakistan": ("01411c", "UR"), "ic_portugal": ("006600", "PT"),
         "ic_russia": ("0039a6", "RU"), "ic_spain": ("aa151b", "ES"), "ic_thailand": ("2d2a4a", "TH"),
         "ic_turkey": ("e30a17", "TR")}
DRAWABLES.update({n: (48, 32, "rect", c, w) for n, (c, w) in FLAGS.items()})


def tone(path, hz):
    with wave.open(path, "wb") as w:
        w.setnchannels(1); w.setsampwidth(1); w.setframerate(8000)
        w.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * hz * i / 8000)) for i in range(8000)))


if __name__ == "__main__":
    os.makedirs(ASSETS + "/fonts", exist_ok=True)
    for d in ("drawable", "raw"):
        os.makedirs(RES + "/" + d, exist_ok=True)
    tmp = "/tmp/make_data"
    os.makedirs(tmp, exist_ok=True)
    for f in ("quran_v2.db", "geography.db"):
        if os.path.exists(tmp + "/" + f): os.remove(tmp + "/" + f)
    make_quran(tmp + "/quran_v2.db")
    zip_one(tmp + "/quran_v2.db", ASSETS + "/quran_v2.zip", "quran_v2.db")       # MuslimApplication, QuranDatabase
    make_geography(tmp + "/geography.db")
    zip_one(tmp + "/geography.db", ASSETS + "/geography.zip", "geography.db")
    for f in ("DroidSansArabic", "DejaVuSans", "me_quran", "suruma"):
        shutil.copyfile("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", f"{ASSETS}/fonts/{f}.ttf")
    for name, spec in DRAWABLES.items():
        png(f"{RES}/drawable/{name}.png", *spec)
    tone(RES + "/raw/adhan.wav", 660)
    tone(RES + "/raw/adhan_madina.wav", 660)
